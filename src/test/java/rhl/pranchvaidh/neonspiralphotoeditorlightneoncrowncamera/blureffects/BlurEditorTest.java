/*
 * Robolectric tests for TiltShiftActivity. open starts it with a fixed 200 x 150 photo placed in
 * ConstantValue.Croppedbitmap and a whichShape extra. Touches go through TestPictures helpers to
 * the activity's drawing views. Results are read as alpha or colour values of the bitmaps those
 * image views show: alpha 0 means sharp or cleared, and 255 means fully covered. The tests cover
 * circle and linear focus, both erasers with undo and redo, blur types, the lasso cut, saving to
 * external storage, back, and a missing photo. Output folders under STORAGE are deleted after each
 * test.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.blureffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.TestPictures.frame;
import static rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.TestPictures.touch;
import static rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.TestPictures.waitFor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Constant.ConstantValue;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.PRANCHVAIDH_ViewImageActivity;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.R;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.TestPictures;

/**
 * The blur editor as the Edit screen's Blur entries start it. The 200 x 150 photo shows at
 * 320 x 240, centre (160, 120).
 */
@RunWith(RobolectricTestRunner.class)
public class BlurEditorTest {
    /**
     * Root used for external storage. The save test points the environment here, so the folder it
     * checks is the one the activity writes to.
     */
    static final File STORAGE = new File("/storage/emulated/0");

    @After
    public void cleanUp() {
        // Removes both output folders, the fixed one and the one named after the app, so a saved
        // picture cannot change the next test's file count.
        delete(new File(STORAGE, "PicShotPhotoEditor"));
        delete(new File(STORAGE, RuntimeEnvironment.getApplication().getString(R.string.app_name)));
    }

    static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children are deleted first because File.delete fails on a directory that still has
        // entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    static TiltShiftActivity open(String shape) throws InterruptedException {
        // The photo must be set before the activity is built, because creation reads it. With null
        // the activity closes, as the last test shows.
        ConstantValue.Croppedbitmap = TestPictures.photo(200, 150);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TiltShiftActivity.class).putExtra("whichShape", shape);
        TiltShiftActivity activity = Robolectric.buildActivity(TiltShiftActivity.class, intent).setup().get();
        // Tests start only once waitFor sees the activity's loadPending flag hold.
        waitFor(() -> activity.loadPending);
        return activity;
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int alphaAt(ImageView view, int x, int y) {
        return Color.alpha(shown(view).getPixel(x, y));
    }

    static void stroke(View view, float y) {
        // Makes a 200 px horizontal stroke from x = 60 to 260 at height y, crossing the centre
        // column x = 160.
        touch(view, MotionEvent.ACTION_DOWN, 60, y);
        touch(view, MotionEvent.ACTION_MOVE, 260, y);
        touch(view, MotionEvent.ACTION_UP, 260, y);
    }

    static void tap(TiltShiftActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void circleFocusKeepsARoundHoleSharpThatMovesAndGrows() throws Exception {
        TiltShiftActivity activity = open("circle");
        View root = activity.getWindow().getDecorView();
        frame(root);
        // The overlay's centre is transparent, so the sharp picture shows through, and its corner
        // is fully covered. edge samples a point 100 px right of centre, just outside the starting
        // ring.
        assertEquals(0, alphaAt(activity.overlay_image, 160, 120));
        assertEquals(255, alphaAt(activity.overlay_image, 5, 5));
        int edge = alphaAt(activity.overlay_image, 260, 120);

        // A ring dragged outwards, from 95 to 120 px, is redrawn while the finger moves.
        touch(activity.drawView, MotionEvent.ACTION_DOWN, 255, 120);
        // Cleared after DOWN, so the check below sees only the invalidation caused by MOVE.
        shadowOf(activity.drawView).clearWasInvalidated();
        touch(activity.drawView, MotionEvent.ACTION_MOVE, 280, 120);
        assertTrue(shadowOf(activity.drawView).wasInvalidated());
        touch(activity.drawView, MotionEvent.ACTION_UP, 280, 120);
        frame(root);
        // Once the ring has grown to 120 px, x = 260 (100 px from centre) lies inside it, so its
        // alpha must fall by more than 50.
        assertTrue(alphaAt(activity.overlay_image, 260, 120) < edge - 50);

        // The centre dragged to the lower right; the sharp hole follows the finger.
        touch(activity.drawView, MotionEvent.ACTION_DOWN, 180, 120);
        // The DOWN lands 20 px right of the centre, well inside the ring. The hole is then checked
        // at (300, 220) both mid-drag and after release.
        touch(activity.drawView, MotionEvent.ACTION_MOVE, 300, 220);
        frame(root);
        assertEquals(0, alphaAt(activity.overlay_image, 300, 220));
        touch(activity.drawView, MotionEvent.ACTION_UP, 300, 220);
        frame(root);
        assertEquals(0, alphaAt(activity.overlay_image, 300, 220));
        assertEquals(255, alphaAt(activity.overlay_image, 40, 20));
    }

    @Test
    public void linearBandIsSharpAcrossTheCentreMovesTurnsAndStartsOverOnEachEntry() throws Exception {
        TiltShiftActivity activity = open("rect");
        View root = activity.getWindow().getDecorView();
        frame(root);
        // A point on the left edge at centre height lies in the level band and is sharp. (270, 10)
        // lies 110 px above the band and is mostly blurred.
        assertEquals(0, alphaAt(activity.overlay_image, 20, 120));
        int offBand = alphaAt(activity.overlay_image, 270, 10);
        assertTrue(offBand > 200);

        // Turned by 45 degrees about the centre, by touches on the screen below the top bar.
        int[] at = new int[2];
        // Touches on the root use window coordinates, so the view's window offset is added to
        // reach view point (220, 120).
        activity.drawRectView.getLocationInWindow(at);
        touch(root, MotionEvent.ACTION_DOWN, at[0] + 220, at[1] + 120);
        // Relative to the centre (160, 120), the finger moves from (60, 0) to (42.4, -42.4). The
        // radius stays about 60 px while the angle turns 45 degrees upward. The band then runs
        // through (270, 10), which is offset (110, -110), so that point turns sharp.
        touch(root, MotionEvent.ACTION_MOVE, at[0] + 202.4f, at[1] + 77.6f);
        touch(root, MotionEvent.ACTION_UP, at[0] + 202.4f, at[1] + 77.6f);
        frame(root);
        assertTrue(alphaAt(activity.overlay_image, 270, 10) < 10);

        // Each entry into the tool starts again from a level band across the centre.
        tap(activity, R.id.layCircle);
        // Leaving for circle and coming back must undo the turn, giving the same alpha at (270,
        // 10) as before.
        tap(activity, R.id.layRect);
        frame(root);
        assertEquals(offBand, alphaAt(activity.overlay_image, 270, 10));

        // Moved down by its centre handle.
        touch(activity.drawRectView, MotionEvent.ACTION_DOWN, 180, 120);
        // The handle is grabbed at (180, 120) and dropped at (160, 200), so the band moves 80 px
        // down. y = 200 becomes sharp and y = 40 becomes blurred.
        touch(activity.drawRectView, MotionEvent.ACTION_MOVE, 160, 200);
        touch(activity.drawRectView, MotionEvent.ACTION_UP, 160, 200);
        frame(root);
        assertEquals(0, alphaAt(activity.overlay_image, 20, 200));
        assertTrue(alphaAt(activity.overlay_image, 20, 40) > 200);
    }

    /**
     * A stroke along y = 120 clears the eraser's view there and only there; undo takes it back,
     * redo puts it back, and the brush bar widens the next stroke. Returns the picture as it
     * showed with the stroke.
     */
    static Bitmap eraseWithUndoRedoAndWidth(TiltShiftActivity activity, ImageView eraser, int undo, int redo, int bar) throws Exception {
        View root = activity.getWindow().getDecorView();
        stroke(eraser, 120);
        frame(root);
        assertEquals(0, alphaAt(eraser, 160, 120));
        // y = 135 is 15 px off the stroke, beyond the default brush. After the bar is set to 40,
        // the stroke at y = 40 must clear y = 55, which is also 15 px away.
        assertEquals(255, alphaAt(eraser, 160, 135));
        Bitmap picture = frame(activity.complete_image);

        tap(activity, undo);
        // Each change is polled with waitFor, since it need not show by the time tap returns.
        waitFor(() -> alphaAt(eraser, 160, 120) == 255);
        tap(activity, redo);
        waitFor(() -> alphaAt(eraser, 160, 120) == 0);

        ((SeekBar) activity.findViewById(bar)).setProgress(40);
        stroke(eraser, 40);
        frame(root);
        assertEquals(0, alphaAt(eraser, 160, 55));
        return picture;
    }

    @Test
    public void focusEraserStrokesShowTheSharpPictureWithUndoRedoAndBrushWidth() throws Exception {
        TiltShiftActivity activity = open("circle");
        tap(activity, R.id.layErase);
        // The focus eraser hides the blur overlay while it is active.
        assertEquals(View.GONE, activity.overlay_image.getVisibility());
        Bitmap picture = eraseWithUndoRedoAndWidth(activity, activity.drawEraserView, R.id.undo, R.id.redo, R.id.clear_seek);
        // Under the stroke the picture equals the sharp source bitmap. The unstroked point (160,
        // 200) must differ from it.
        assertEquals(activity.bitmap.getPixel(160, 120), picture.getPixel(160, 120));
        assertNotEquals(activity.bitmap.getPixel(160, 200), picture.getPixel(160, 200));
    }

    @Test
    public void blurEraserStrokesShowTheBlurWithUndoRedoAndBrushWidth() throws Exception {
        TiltShiftActivity activity = open("circle");
        tap(activity, R.id.layBlurErase);
        Bitmap picture = eraseWithUndoRedoAndWidth(activity, activity.myBlurEraserView, R.id.undo1, R.id.redo1, R.id.clear_seek1);
        // The reverse of the focus eraser: the stroked centre differs from the sharp source, and
        // the untouched point matches it.
        assertNotEquals(activity.bitmap.getPixel(160, 120), picture.getPixel(160, 120));
        assertEquals(activity.bitmap.getPixel(160, 200), picture.getPixel(160, 200));
    }

    @Test
    public void blurTypesPutTheirVersionInTheOverlayAndTheirBarSetsItsStrength() throws Exception {
        TiltShiftActivity activity = open("circle");
        tap(activity, R.id.layBlurType);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_blrType).getVisibility());
        // The three arrays line up by index. Each selector's overlay must equal its bitmap and
        // differ from the source, and only the bar at the same index is visible.
        int[] selectors = {R.id.imag_blur_line, R.id.imag_blur_simple, R.id.imag_blur_glassrine, R.id.imag_blur_box, R.id.imag_blur_pixl};
        int[] bars = {R.id.seek_motion, R.id.seek_gausian, R.id.seek_line, R.id.seek_box, R.id.seek_pixcel};
        Bitmap[] versions = {activity.bitmap4, activity.bitmap3, activity.bitmap5, activity.bitmap6, activity.bitmap7};
        for (int i = 0; i < selectors.length; i++) {
            tap(activity, selectors[i]);
            assertTrue(shown(activity.overlay_image).sameAs(versions[i]));
            assertFalse(versions[i].sameAs(activity.bitmap));
            for (int j = 0; j < bars.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, activity.findViewById(bars[j]).getVisibility());
            }
        }
        ((SeekBar) activity.findViewById(R.id.seek_pixcel)).setProgress(100);
        // Pixel is the last type selected, so its bar drives the overlay's image alpha: progress
        // 100 must give 101.
        assertEquals(101, activity.overlay_image.getImageAlpha());
    }

    @Test
    public void cutBlursInsideOrOutsideTheLassoWithUndoRedo() throws Exception {
        TiltShiftActivity activity = open("circle");
        tap(activity, R.id.layCute);
        DrawerCutBlurView cut = activity.myCutBlurView;
        // Traces a closed lasso around the rectangle (20, 20) to (300, 220). It contains the
        // centre but not the corner (0, 0), and before a side is chosen the centre stays fully
        // opaque.
        touch(cut, MotionEvent.ACTION_DOWN, 20, 20);
        touch(cut, MotionEvent.ACTION_MOVE, 300, 20);
        touch(cut, MotionEvent.ACTION_MOVE, 300, 220);
        touch(cut, MotionEvent.ACTION_MOVE, 20, 220);
        touch(cut, MotionEvent.ACTION_UP, 20, 220);
        assertEquals(255, alphaAt(cut, 160, 120));

        tap(activity, R.id.lay_cutInside);
        // Inside cut clears the lasso area and leaves the outside mostly opaque. Outside cut below
        // reverses that.
        assertTrue(alphaAt(cut, 160, 120) < 64);
        assertTrue(alphaAt(cut, 0, 0) > 128);

        tap(activity, R.id.lay_cutOutside);
        assertTrue(alphaAt(cut, 160, 120) > 192);
        assertTrue(alphaAt(cut, 0, 0) < 128);
        // After both choices, paths and lassoOutsides must still be the same length.
        assertEquals(cut.paths.size(), cut.lassoOutsides.size());

        tap(activity, R.id.undo2);
        // Undo brings the corner back to alpha 255, and redo takes it below 128 again.
        waitFor(() -> alphaAt(cut, 0, 0) == 255);
        tap(activity, R.id.redo2);
        waitFor(() -> alphaAt(cut, 0, 0) < 128);
    }

    @Test
    public void doneSavesThePictureWhereMyCreationReadsAndOpensIt() throws Exception {
        // Points external storage at STORAGE and clears it first, so the folder starts empty and
        // exactly one file can appear.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(STORAGE.getPath()));
        cleanUp();
        TiltShiftActivity activity = open("circle");
        frame(activity.getWindow().getDecorView());
        tap(activity, R.id.done);
        File folder = new File(STORAGE, "PicShotPhotoEditor/SavedImages");
        waitFor(() -> folder.list() != null && folder.list().length == 1);

        File saved = folder.listFiles()[0];
        // 777, then day, month, year, hours, minutes and seconds.
        assertTrue(saved.getName().matches("777(\\d\\d_){5}\\d\\d\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved file has the displayed size rather than the photo's. Its centre matches the
        // sharp source, and its corner differs.
        assertEquals(320, picture.getWidth());
        assertEquals(240, picture.getHeight());
        assertEquals(activity.bitmap.getPixel(160, 120), picture.getPixel(160, 120));
        assertNotEquals(activity.bitmap.getPixel(5, 5), picture.getPixel(5, 5));
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PRANCHVAIDH_ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the saved file's absolute path in the StatusImagepath extra.
        assertEquals(saved.getAbsolutePath(), viewer.getStringExtra("StatusImagepath"));
    }

    @Test
    public void backLeavesAndResetsTheBlurTypeToSimple() throws Exception {
        TiltShiftActivity activity = open("circle");
        tap(activity, R.id.layBlurType);
        tap(activity, R.id.imag_blur_box);
        tap(activity, R.id.back);
        assertTrue(activity.isFinishing());
        // Leaving stores "yes" under key simple in MY_PREFS_NAME, even though box blur was chosen.
        assertEquals("yes", activity.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).getString("simple", ""));
    }

    @Test
    public void withoutAPictureItSaysSoAndCloses() {
        ConstantValue.Croppedbitmap = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TiltShiftActivity.class).putExtra("whichShape", "circle");
        TiltShiftActivity activity = Robolectric.buildActivity(TiltShiftActivity.class, intent).setup().get();
        // With no photo the activity finishes during setup and shows the picUpImg string as a
        // toast.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.picUpImg), ShadowToast.getTextOfLatestToast());
    }
}
