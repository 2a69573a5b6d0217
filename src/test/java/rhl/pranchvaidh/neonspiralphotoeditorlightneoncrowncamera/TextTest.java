/*
 * Robolectric tests drive PRANCHVAIDH_TextActivity through its view ids. open builds and sets it
 * up, tap clicks a view and drains the main looper, and pick fires an item click on a grid cell
 * without draining. The tests cover the font and colour grids, the rule that their two panels
 * never show together, the PNG handed back on done, and the paths for empty text and back. Each
 * test builds its own activity, so no state carries from one test to the next.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    static PRANCHVAIDH_TextActivity open() {
        PRANCHVAIDH_TextActivity activity = Robolectric.buildActivity(PRANCHVAIDH_TextActivity.class).setup().get();
        // Idles the main looper after setup, so work posted during creation has run before a test
        // reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(Activity activity, int grid, int position) {
        GridView view = activity.findViewById(grid);
        // Unlike tap, this does not idle the looper; the tests read the result of the item click
        // straight afterwards.
        view.performItemClick(view.getChildAt(position), position, 0);
    }

    @Test
    public void aFontTapSetsThatFontOnTheText() throws Exception {
        PRANCHVAIDH_TextActivity activity = open();
        EditText text = activity.findViewById(R.id.edittext);
        String[] fonts = activity.getAssets().list("newfont");
        Set<Float> widths = new HashSet<>();
        tap(activity, R.id.imgFontStyle);
        // The grid must hold one cell per file in the newfont assets folder.
        assertEquals(fonts.length, ((GridView) activity.findViewById(R.id.fontlist)).getAdapter().getCount());
        for (int i = 0; i < fonts.length; i++) {
            pick(activity, R.id.fontlist, i);
            Paint expected = new Paint();
            expected.setTextSize(text.getTextSize());
            expected.setTypeface(Typeface.createFromAsset(activity.getAssets(), "newfont/" + fonts[i]));
            // Compares the measured widths of a sample word, not Typeface objects, because a
            // typeface created again from the same asset is a separate object. The tolerance is
            // 0.5 px.
            assertEquals(expected.measureText("Wim"), text.getPaint().measureText("Wim"), 0.5f);
            widths.add(text.getPaint().measureText("Wim"));
        }
        // Every font must give a different width, so two fonts that measure alike fail here even
        // if each one was applied.
        assertEquals(fonts.length, widths.size());
    }

    @Test
    public void aColourTapColoursTheTextAndItsHint() {
        PRANCHVAIDH_TextActivity activity = open();
        EditText text = activity.findViewById(R.id.edittext);
        tap(activity, R.id.imgColor);
        assertEquals(20, ((GridView) activity.findViewById(R.id.colorlist)).getAdapter().getCount());
        // Cell 4, the fifth swatch, must colour both the typed text and the hint with #4000e2.
        pick(activity, R.id.colorlist, 4);
        assertEquals(Color.parseColor("#4000e2"), text.getCurrentTextColor());
        assertEquals(Color.parseColor("#4000e2"), text.getCurrentHintTextColor());
    }

    @Test
    public void aColourCellReusedWhileScrollingShowsItsNewSwatch() {
        PRANCHVAIDH_TextActivity activity = open();
        tap(activity, R.id.imgColor);
        GridView grid = activity.findViewById(R.id.colorlist);
        // Asks the adapter for position 5 and passes it the view already bound to position 0 as
        // convertView, so that view must be rebound. color6 is the drawable expected for the sixth
        // cell.
        View reused = grid.getAdapter().getView(5, grid.getChildAt(0), grid);
        ImageView swatch = reused.findViewById(R.id.img_editing);
        assertEquals(R.drawable.color6, shadowOf(swatch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theFontAndColourPanelsNeverShowAtOnce() {
        PRANCHVAIDH_TextActivity activity = open();
        View fonts = activity.findViewById(R.id.llfontlist);
        View colours = activity.findViewById(R.id.llcolorlist);
        tap(activity, R.id.imgFontStyle);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        tap(activity, R.id.imgColor);
        assertEquals(View.GONE, fonts.getVisibility());
        assertEquals(View.VISIBLE, colours.getVisibility());
        tap(activity, R.id.imgFontStyle);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertEquals(View.GONE, colours.getVisibility());
        // A second tap on the font button while its panel shows hides the panel again.
        tap(activity, R.id.imgFontStyle);
        assertEquals(View.GONE, fonts.getVisibility());
    }

    @Test
    public void doneReturnsTheTypedTextAsAPngInTheChosenColour() {
        PRANCHVAIDH_TextActivity activity = open();
        ((EditText) activity.findViewById(R.id.edittext)).setText("Hello");
        tap(activity, R.id.imgColor);
        pick(activity, R.id.colorlist, 1);
        tap(activity, R.id.imgDone);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        byte[] bytes = shadowOf(activity).getResultIntent().getByteArrayExtra("byteArray");
        // A PNG file starts with one non-text byte followed by the letters PNG, so bytes 1 to 3
        // identify the format.
        assertEquals("PNG", new String(bytes, 1, 3));
        Bitmap text = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(text);
        int red = 0;
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                // Cell 1 of the colour grid is #e20000. Only exact matches count, so the test
                // needs at least one pixel drawn fully in that colour.
                if (text.getPixel(x, y) == Color.parseColor("#e20000")) {
                    red++;
                }
            }
        }
        assertNotEquals(0, red);
    }

    @Test
    public void doneOnAnEmptyBoxAsksForTextAndBackLeavesWithNoResult() {
        PRANCHVAIDH_TextActivity activity = open();
        tap(activity, R.id.imgDone);
        assertEquals("Please Enter the text", ShadowToast.getTextOfLatestToast());
        // With no text the activity stays open. Only back closes it, and then the result is
        // RESULT_CANCELED.
        assertFalse(activity.isFinishing());
        tap(activity, R.id.back);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
