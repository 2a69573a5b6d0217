/*
 * Robolectric tests for the saved-pictures grid and the single-picture viewer. Before each test,
 * two PNGs with different modification times and sizes are written into a fixed folder on external
 * storage; after each test, the folder's files and then the folders themselves are deleted. My
 * Creation is reached from the real launcher screen, and each next screen is built from the intent
 * the previous one recorded, so it receives the same extras. The tests cover newest-first order,
 * the two-column grid, scrolling far down, sharing through a content Uri, the delete confirmation
 * and an absent folder.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Paths;

/**
 * My Creation and View Image over two pictures saved in the folder the blur editor writes to.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * The tests expect the app to read its saved pictures from SavedImages under this folder.
     */
    static final File APP_FOLDER = new File("/storage/emulated/0/PicShotPhotoEditor");
    static final File FOLDER = new File(APP_FOLDER, "SavedImages");
    File older;
    File newer;

    @Before
    public void savePictures() throws Exception {
        FOLDER.mkdirs();
        // The older picture is 30 wide and the newer 20 wide, so the share test can tell them
        // apart by width.
        older = TestPictures.photoFile(new File(FOLDER, "777older.png"), 30, 20);
        // The two timestamps differ by 1_000_000_000_000 ms, so newest-first ordering puts the
        // newer file at position 0.
        older.setLastModified(1_000_000_000_000L);
        newer = TestPictures.photoFile(new File(FOLDER, "777newer.png"), 20, 30);
        newer.setLastModified(2_000_000_000_000L);
    }

    @After
    public void cleanUp() {
        File[] files = FOLDER.listFiles();
        // listFiles returns null when the folder is absent, which happens when
        // withNoFolderTheGridIsEmpty has already called cleanUp.
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        // File.delete removes only empty directories, so the files go first, then SavedImages,
        // then the app folder.
        for (File file : new File[]{FOLDER, APP_FOLDER}) {
            file.delete();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<PRANCHVAIDH_MyCreationActivity> openFromStart() throws Exception {
        // Going through the launcher checks the real navigation path, not just the My Creation
        // screen on its own.
        Activity start = StartTest.launch();
        start.findViewById(R.id.myCreation).performClick();
        ActivityController<PRANCHVAIDH_MyCreationActivity> creation = Robolectric.buildActivity(
                PRANCHVAIDH_MyCreationActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        idle();
        return creation;
    }

    static RecyclerView grid(ActivityController<PRANCHVAIDH_MyCreationActivity> creation) {
        return creation.get().findViewById(R.id.recycler1);
    }

    /**
     * Taps a picture in My Creation and opens the View Image screen that it starts.
     */
    static PRANCHVAIDH_ViewImageActivity tapPicture(ActivityController<PRANCHVAIDH_MyCreationActivity> creation, int position) {
        grid(creation).getChildAt(position).performClick();
        // The grid's click is expected to pass the file path under the "StatusImagepath" extra.
        Intent intent = shadowOf(creation.get()).getNextStartedActivity();
        PRANCHVAIDH_ViewImageActivity viewer = Robolectric.buildActivity(PRANCHVAIDH_ViewImageActivity.class, intent).setup().get();
        idle();
        return viewer;
    }

    @Test
    public void picturesAreListedNewestFirstInTwoColumnsAndATapOpensOne() throws Exception {
        ActivityController<PRANCHVAIDH_MyCreationActivity> creation = openFromStart();
        RecyclerView grid = grid(creation);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        PRANCHVAIDH_ViewImageActivity viewer = tapPicture(creation, 0);
        // Position 0 must be the newer file, because the list is sorted newest first.
        assertEquals(newer.getPath(), viewer.getIntent().getStringExtra("StatusImagepath"));
        ImageView image = viewer.findViewById(R.id.imageStatus);
        // The image may load off the main thread, so this repeatedly runs the looper until a
        // drawable appears.
        TestPictures.waitFor(() -> image.getDrawable() != null);
        assertEquals(older.getPath(), tapPicture(creation, 1).getIntent().getStringExtra("StatusImagepath"));
    }

    @Test
    public void aJumpFarDownTheListShowsThePicturesThere() throws Exception {
        // Together with the two pictures from setUp, this makes 62 items, so position 61 is the
        // last one.
        for (int i = 0; i < 60; i++) {
            TestPictures.photoFile(new File(FOLDER, "777more" + i + ".png"), 2, 2);
        }
        RecyclerView grid = grid(openFromStart());
        grid.scrollToPosition(61);
        idle();
        // After the jump, the last attached child must be bound to position 61, which proves the
        // far end of the list was laid out.
        assertEquals(61, grid.getChildAdapterPosition(grid.getChildAt(grid.getChildCount() - 1)));
    }

    @Test
    public void shareSendsThePictureThroughAChooser() throws Exception {
        // Points Robolectric's external storage root at the directory that contains the test
        // folder.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/storage/emulated/0"));
        PRANCHVAIDH_ViewImageActivity viewer = tapPicture(openFromStart(), 0);
        viewer.findViewById(R.id.shareImage).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // A content Uri that the receiving app can read through this app's provider.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            // A width of 20 identifies the newer picture, the one tapped at position 0.
            assertEquals(20, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void deleteAsksFirstThenOkDeletesAndCancelKeeps() throws Exception {
        ActivityController<PRANCHVAIDH_MyCreationActivity> creation = openFromStart();
        PRANCHVAIDH_ViewImageActivity viewer = tapPicture(creation, 0);

        viewer.findViewById(R.id.DeleteStatus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel must close the dialog, keep the file and leave the viewer open.
        dialog.findViewById(R.id.cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(newer.exists());
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.DeleteStatus).performClick();
        // OK must delete the file and finish the viewer.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        idle();
        assertFalse(newer.exists());
        assertTrue(viewer.isFinishing());

        // Pausing and resuming My Creation is expected to reload the list, which now holds one
        // picture.
        creation.pause().resume();
        idle();
        assertEquals(1, grid(creation).getAdapter().getItemCount());
    }

    @Test
    public void withNoFolderTheGridIsEmpty() throws Exception {
        // Removing the folder before opening must leave the grid without any adapter.
        cleanUp();
        assertNull(grid(openFromStart()).getAdapter());
    }
}
