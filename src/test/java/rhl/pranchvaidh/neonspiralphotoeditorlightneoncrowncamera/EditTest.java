/*
 * Robolectric tests that open the edit screen the way the start screen leaves it, with a fresh 120
 * x 80 striped photo in ConstantValue.Croppedbitmap. They click the screen's real views and run
 * the main looper after each action. Results are checked through the displayed bitmaps, through
 * layPhoto's child count and through the intents that ShadowActivity records. placeSticker is
 * shared by the sticker test and the blur test. The blur test then expects the captured picture to
 * carry the sticker's colour at the photo's centre.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Constant.ConstantValue;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.blureffects.TiltShiftActivity;

/**
 * The Edit screen as the start screen opens it, with a 120 x 80 photo of red and blue stripes.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTest {

    static PRANCHVAIDH_EditActivity open() {
        // This must come before building the activity, because onCreate reads the shared bitmap.
        ConstantValue.Croppedbitmap = TestPictures.photo(120, 80);
        PRANCHVAIDH_EditActivity activity = Robolectric.buildActivity(PRANCHVAIDH_EditActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task posted to the main looper, so views created or laid out after an action
        // exist before the next lookup or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable, which is what setImageBitmap gives it.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static Bitmap sticker(Activity activity, int position) throws Exception {
        // This is the same listing the activity uses, so position 0 here is the file that the
        // grid's first item loads.
        String name = activity.getAssets().list("stickers")[position];
        try (InputStream in = activity.getAssets().open("stickers/" + name)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Places the first sticker and returns what it added to the photo.
     */
    static ImageView placeSticker(PRANCHVAIDH_EditActivity activity) {
        tap(activity, R.id.stickers);
        RelativeLayout photo = activity.findViewById(R.id.layPhoto);
        int before = photo.getChildCount();
        GridView grid = activity.findViewById(R.id.gridStickers);
        // performItemClick calls the grid's OnItemClickListener with position 0, the same as a
        // user tapping the first sticker.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        assertEquals(before + 1, photo.getChildCount());
        // addView appends, so the new view sits at index before.
        return (ImageView) photo.getChildAt(before);
    }

    @Test
    public void backLeavesTheScreen() {
        PRANCHVAIDH_EditActivity activity = open();
        tap(activity, R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFrameTapShowsThatFrameOnThePhoto() {
        PRANCHVAIDH_EditActivity activity = open();
        tap(activity, R.id.frames);
        RecyclerView frames = activity.findViewById(R.id.recyclerFrames);
        // The second item should carry frame2, the second id handed to the frame adapter.
        frames.getChildAt(1).performClick();
        // getCreatedFromResId reports which resource the frame view's drawable was loaded from.
        assertEquals(R.drawable.frame2, shadowOf(PRANCHVAIDH_EditActivity.imgFrameBack.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFilterTapChangesThePhotoAndTheFirstGivesItBack() {
        PRANCHVAIDH_EditActivity activity = open();
        ImageView photo = activity.findViewById(R.id.imgPhoto);
        tap(activity, R.id.filters);
        RecyclerView filters = activity.findViewById(R.id.recyclerFilters);
        assertEquals(3, filters.getAdapter().getItemCount());

        filters.getChildAt(1).performClick();
        // The photo's stripes are pure red and pure blue, so equal channels at a pixel show that
        // the grey filter was applied.
        int grey = shown(photo).getPixel(0, 0);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));

        // Lets any work posted by the first click finish before the second click.
        idle();
        filters.getChildAt(0).performClick();
        // sameAs compares pixels, so a newly drawn photo with the same stripes matches the
        // restored original.
        assertTrue(shown(photo).sameAs(TestPictures.photo(120, 80)));
    }

    @Test
    public void aStickerTapPlacesThatStickerOnThePhoto() throws Exception {
        PRANCHVAIDH_EditActivity activity = open();
        assertTrue(shown(placeSticker(activity)).sameAs(sticker(activity, 0)));
    }

    @Test
    public void textFromTheTextScreenIsPlacedAndACancelledOneIsNot() {
        PRANCHVAIDH_EditActivity activity = open();
        RelativeLayout photo = activity.findViewById(R.id.layPhoto);
        int before = photo.getChildCount();
        ShadowActivity shadow = shadowOf(activity);

        tap(activity, R.id.text);
        Intent text = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PRANCHVAIDH_TextActivity.class.getName(), text.getComponent().getClassName());
        // A cancelled result with null data must leave layPhoto's child count unchanged.
        shadow.receiveResult(text, Activity.RESULT_CANCELED, null);
        assertEquals(before, photo.getChildCount());

        // A solid green 40 x 10 bitmap, PNG-encoded below into the byte form the edit screen
        // decodes.
        Bitmap words = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        words.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        words.compress(Bitmap.CompressFormat.PNG, 100, png);
        tap(activity, R.id.text);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("byteArray", png.toByteArray()));
        assertEquals(before + 1, photo.getChildCount());
        // PNG is lossless, so the decoded text view matches the green bitmap pixel for pixel.
        assertTrue(shown((ImageView) photo.getChildAt(before)).sameAs(words));
    }

    @Test
    public void eachBlurEntryOpensTheBlurEditorWithTheComposedPicture() throws Exception {
        PRANCHVAIDH_EditActivity activity = open();
        placeSticker(activity);
        // The test takes a colour from inside the sticker and expects it at (60, 40), the centre
        // of the 120 x 80 picture, where the centred sticker lies.
        int stickerColour = sticker(activity, 0).getPixel(32, 32);
        int[] entries = {R.id.blurCircle, R.id.blurRect};
        String[] shapes = {"circle", "rect"};
        for (int i = 0; i < entries.length; i++) {
            // Clearing the field first proves that each tap writes its own capture, rather than
            // leaving the previous one in place.
            ConstantValue.Croppedbitmap = null;
            tap(activity, entries[i]);
            Intent blur = shadowOf(activity).getNextStartedActivity();
            assertEquals(TiltShiftActivity.class.getName(), blur.getComponent().getClassName());
            assertEquals(shapes[i], blur.getStringExtra("whichShape"));
            Bitmap picture = ConstantValue.Croppedbitmap;
            assertEquals(120, picture.getWidth());
            assertEquals(stickerColour, picture.getPixel(60, 40));
            // The corner at (2, 2) falls outside the centred sticker, so it must show something
            // other than the sticker's colour.
            assertNotEquals(stickerColour, picture.getPixel(2, 2));
        }
    }
}
