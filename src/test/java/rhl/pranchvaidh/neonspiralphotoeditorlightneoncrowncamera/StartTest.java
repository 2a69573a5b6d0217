/*
 * Robolectric tests for the start screen, launched through the package manager's launch intent so
 * that whichever activity the manifest marks as launcher is the one tested. The gallery pick
 * result is delivered through ShadowActivity.receiveResult. A successful pick must fill both
 * shared ConstantValue fields and start the edit screen; a cancelled one must start nothing. A
 * third test checks that the My Creation button opens its screen.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Constant.ConstantValue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Gives each test a fresh directory, deleted afterwards, for the picked photo file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Starts the manifest's launcher activity, as a user's tap on the app icon does.
     */
    static Activity launch() throws Exception {
        // The same intent a tap on the app icon fires; it names the manifest's launcher activity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    @Test
    public void startPicksAPhotoAndOpensTheEditScreen() throws Exception {
        File photo = TestPictures.photoFile(folder.newFile("photo.png"), 120, 80);
        Activity start = launch();
        start.findViewById(R.id.start).performClick();
        ShadowActivity shadow = shadowOf(start);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());

        // A file Uri is passed as the pick result; the start screen opens it through its
        // ContentResolver.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertEquals(PRANCHVAIDH_EditActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(120, ConstantValue.Croppedbitmap.getWidth());
        assertEquals(80, ConstantValue.Croppedbitmap.getHeight());
        // pathCropImage holds the Uri's string form.
        assertEquals(Uri.fromFile(photo).toString(), ConstantValue.pathCropImage);
    }

    @Test
    public void aCancelledPickStaysOnTheStartScreen() throws Exception {
        Activity start = launch();
        start.findViewById(R.id.start).performClick();
        ShadowActivity shadow = shadowOf(start);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // Clears the recorded starts, so the null below shows that nothing was started after the
        // cancel.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void myCreationOpensItsScreen() throws Exception {
        Activity start = launch();
        start.findViewById(R.id.myCreation).performClick();
        assertEquals(PRANCHVAIDH_MyCreationActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
