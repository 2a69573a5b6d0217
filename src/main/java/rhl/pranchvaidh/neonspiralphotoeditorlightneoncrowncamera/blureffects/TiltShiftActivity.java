/*
 * Runs a blur editing screen for the bitmap left in ConstantValue.Croppedbitmap. The bitmap is
 * scaled to fit the screen width and the height above a 111dp band, and five drawing views are
 * stacked over it: circle, rectangle, eraser, blur eraser and lasso cut. Each tool button sets the
 * shared currentTool string and shows the drawing view that belongs to it. A background task
 * builds the blurred variants once, fills the preview thumbnails and reconfigures every drawing
 * view. Picking a preview swaps that variant in and records the choice as "yes"/"no" strings in
 * the MY_PREFS_NAME preferences. Done snapshots the image container, waits on a one-second dialog,
 * writes a PNG under external storage and opens the image viewer.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.blureffects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.Constant.ConstantValue;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.PRANCHVAIDH_ViewImageActivity;
import rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.R;

/**
 * Registers itself as the click listener for the back, done, tool, blur-type, undo/redo and
 * lasso-side buttons, and as the listener for all nine seek bars. onClick and onProgressChanged
 * therefore dispatch purely on view ids, so a new button or bar needs both a listener line and a
 * matching case.
 */
public class TiltShiftActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Replaced in onCreate by calculateScale before any drawing view is configured; after that,
     * every configure or setParams call receives the same value.
     */
    float scaleFactor = 60;
    /**
     * bitmap is the source fitted to the screen, and bitmap1 is the current working image handed
     * to the drawing views. bitmap3 and bitmap4 are the two blurs BlurLoadTask computes. bitmap5
     * to bitmap7 are filled from bitmap4 by the task's simple branch, and bitmap8 is the snapshot
     * that gets saved.
     */
    Bitmap bitmap1, bitmap3, bitmap4, bitmap5, bitmap6, bitmap7, bitmap8, bitmap;
    ImageView imageView, overlay_image, back, done;
    SharedPreferences sharedPreferences;
    LinearLayout logo_ll, lay_cut;

    RelativeLayout main_Lay, complete_image, lay_erase, lay_erase1, lay_blrType, layCute;
    DrawerCircleView drawView;
    DrawerRectView drawRectView;
    DrawerEraserView drawEraserView;
    DrawerBlurEraserView myBlurEraserView;
    DrawerCutBlurView myCutBlurView;
    /**
     * baseAlpha is added to every alpha taken from a seek bar or set on a guide paint, so a
     * strength of 0 to 254 becomes 1 to 255 and 254 gives full 255. It also sets scaleDivisor to 2
     * in onCreate. dpSize is replaced in onCreate by Utls.dpToPx of 65.
     */
    int baseAlpha = 1, dpSize = 2;
    /**
     * currentTool holds one of the exact strings "circle", "Ract", "Erase", "BlurErase" or
     * "cutePasteErase". Those strings are compared with equals in onClick, updateOverlayAlpha and
     * captureAndSave, so renaming one means changing every comparison. cutFlag turns "yes" only
     * when the blur-type panel opens in cut mode, and each of the five tool buttons resets it to
     * "no".
     */
    String statusText, cutFlag = "no", currentTool = "circle";
    /**
     * Sized exactly for what initViews stores: six tool buttons, five blur-type selectors and the
     * five strength seek bars that pair with them; storing more would overflow these arrays.
     */
    private View[] toolViews = new View[6];
    private View[] blurTypeViews = new View[5];
    private View[] blurStrengthBars = new View[5];
    /**
     * diff is the screen height in pixels less 111dp, the height bound for every fitBitmap call.
     * For example, on a 1920 px screen where 111dp is 333 px, diff is 1587. sWidth is the screen
     * width in pixels, set once in onCreate and reused by the task and the blur-type swaps.
     */
    float diff, sWidth;

    /**
     * editor and sharedPreferences1 both point at the private "MY_PREFS_NAME" file. Every write
     * goes through commit, which completes before returning, so the next getString, including the
     * reads in BlurLoadTask, already sees it.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences1;
    TextView txtInside, txtOutside;
    ImageView img1, img2, img3, img4, img5, img6, img11, img22, img33, img44, img55;
    /**
     * clear_seek and clear_seek1 set the brush width of the eraser and the blur eraser. mask_seek
     * and mask_seek1 are read only when those two views are configured; dragging them changes
     * nothing.
     */
    SeekBar clear_seek, clear_seek1, mask_seek, mask_seek1;
    /**
     * Three undo/redo pairs: the unsuffixed pair drives the eraser view, suffix 1 the blur eraser,
     * and suffix 2 the cut view.
     */
    Button undo, redo, undo1, redo1, undo2, redo2;
    TextView txt_undo, txt_redo, txt_undo1, txt_redo1, txt_undo2, txt_redo2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pranchvaidh_activity_add_overlays);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Pixel value handed to the circle and rectangle views as the first argument of configure
        // and setParams.
        dpSize = Utls.dpToPx(TiltShiftActivity.this, 65);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Vertical room left for the image once the 111dp band is taken off the full display
        // height.
        diff = height - Utls.dpToPx(TiltShiftActivity.this, 111);
        sWidth = width;

        overlay_image = findViewById(R.id.overlay_image);

        complete_image = findViewById(R.id.complete_image);
        // The source comes from a static set by the previous screen. When it is null there is
        // nothing to edit, so the screen shows a toast, finishes and returns before any drawing
        // view is looked up.
        bitmap = ConstantValue.Croppedbitmap;
        if(bitmap == null){
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.picUpImg),Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Replaces the field default 4 with 1 + 1 = 2, so calculateScale halves the shorter side;
        // a 3000 x 2000 source gives 2000 / 2 = 1000.
        scaleDivisor = baseAlpha + 1;
        // Runs before the fit below, so scaleFactor follows the source's own pixel size rather
        // than the on-screen size.
        scaleFactor = calculateScale();


        done = findViewById(R.id.done);
        done.setOnClickListener(this);

        // From here on, bitmap is the screen-fitted image. All later blurs, the blur eraser and
        // the cut view start from this fitted bitmap.
        bitmap = Utls.fitBitmap(bitmap, width, (int) diff);

        // post queues the runnable until after onCreate returns. That is why it can use imageView
        // even though imageView is looked up further down. The runnable sizes the container that
        // captureAndSave snapshots to exactly the fitted bitmap, then makes both image layers
        // visible.
        complete_image.post(new Runnable() {
            public void run() {

                complete_image.getLayoutParams().width = bitmap.getWidth();
                complete_image.getLayoutParams().height = bitmap.getHeight();
                complete_image.requestLayout();
                complete_image.postInvalidate();
                imageView.setVisibility(View.VISIBLE);
                overlay_image.setVisibility(View.VISIBLE);
            }
        });

        drawView = findViewById(R.id.drawView);
        drawRectView = findViewById(R.id.drawRectView);
        drawEraserView = findViewById(R.id.drawEraserView);
        myBlurEraserView = findViewById(R.id.myBlurEraserView);
        myCutBlurView = findViewById(R.id.myCutBlurView);

        myCutBlurView.setOffset(0);
        main_Lay = findViewById(R.id.main_Lay);
        imageView = findViewById(R.id.imageView);
        logo_ll = findViewById(R.id.logo_ll);
        lay_erase = findViewById(R.id.lay_erase);
        lay_erase1 = findViewById(R.id.lay_erase1);
        lay_blrType = findViewById(R.id.lay_blrType);
        lay_cut = findViewById(R.id.lay_cut);
        clear_seek = findViewById(R.id.clear_seek);
        clear_seek1 = findViewById(R.id.clear_seek1);
        mask_seek = findViewById(R.id.mask_seek);
        mask_seek1 = findViewById(R.id.mask_seek1);

        // Listeners are attached before setMax and setProgress. Moving clear_seek and clear_seek1
        // from 0 to 15 therefore already fires onProgressChanged, which sets both erasers'
        // brushWidth to 15 before the user touches anything.
        clear_seek.setOnSeekBarChangeListener(this);
        clear_seek1.setOnSeekBarChangeListener(this);
        mask_seek.setOnSeekBarChangeListener(this);
        mask_seek1.setOnSeekBarChangeListener(this);

        // Brush width runs up to 50 and starts at 15; onProgressChanged ignores 0, so the width
        // stays between 1 and 50. The mask bars run 0 to 15 and start at their maximum.
        clear_seek.setMax(50);
        clear_seek.setProgress(15);
        clear_seek1.setMax(50);
        clear_seek1.setProgress(15);

        mask_seek.setMax(15);
        mask_seek.setProgress(15);
        mask_seek1.setMax(15);
        mask_seek1.setProgress(15);

        // bitmap1 starts as the unblurred fitted image; the task's result and the blur-type clicks
        // replace it later.
        bitmap1 = Utls.fitBitmap(bitmap, width, (int) diff);

        overlay_image.setImageBitmap(bitmap1);
        imageView.setImageBitmap(bitmap1);
        // Every drawing view gets the same working bitmap, the overlay ImageView and scaleFactor.
        // The two eraser views differ in their final flag and in which mask bar supplies their
        // value.
        drawView.configure(dpSize,bitmap1, overlay_image, scaleFactor, width);
        drawRectView.setParams(dpSize,bitmap1, overlay_image, scaleFactor, width);
        drawEraserView.configure(bitmap1, overlay_image, scaleFactor, clear_seek.getProgress(), mask_seek.getProgress(), true);
        myBlurEraserView.configure(bitmap1, overlay_image, scaleFactor, clear_seek.getProgress(), mask_seek1.getProgress(), false);
        // The cut view starts in MODE 3 with touch off, radius 20 and offset 0. Only the cut tool
        // button turns touch on, and the blur-type panel or captureAndSave switch it to MODE 0.
        myCutBlurView.setImageBitmap(bitmap1);
        myCutBlurView.setTouchEnabled(false);
        myCutBlurView.setMODE(3);

        myCutBlurView.setRadius(20);
        myCutBlurView.setOffset(0);
        myCutBlurView.invalidate();
        txtInside = findViewById(R.id.txtInside);
        txtOutside = findViewById(R.id.txtOutside);

        editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        sharedPreferences1 = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
        // Must run after editor and sharedPreferences1 are assigned, because initViews reads and
        // writes the blur choice and starts BlurLoadTask, which reads the same preferences.
        initViews();
        RelativeLayout lay_cutInside = findViewById(R.id.lay_cutInside);
        lay_cutInside.setOnClickListener(this);

        RelativeLayout lay_cutOutside = findViewById(R.id.lay_cutOutside);
        lay_cutOutside.setOnClickListener(this);
        // Wires the five blur selectors and the six undo/redo buttons to onClick.
        setupBlurPresets();
        setupEraserDefaults();
        setupRectDefaults();
        // The launching Intent must carry "whichShape", since equals is called on it directly.
        // "rect" starts the rectangle tool and any other value starts the circle tool.
        // performClick runs onClick synchronously, so every view and listener above must already
        // be set up.
        if (getIntent().getStringExtra("whichShape").equals("rect")) {

            findViewById(R.id.layRect).performClick();
        }
        else
        {
            findViewById(R.id.layCircle).performClick();
        }

    }


    /**
     * Looks up the thumbnails, blur selectors, strength bars, tool buttons and undo/redo widgets.
     * It then settles which blur type is selected and starts BlurLoadTask once.
     */
    private void initViews() {
        layCute = findViewById(R.id.layCute);

        img11 = findViewById(R.id.img11);
        img22 = findViewById(R.id.img22);
        img33 = findViewById(R.id.img33);
        img44 = findViewById(R.id.img44);
        img55 = findViewById(R.id.img55);

        // Selector i pairs with strength bar i: imag_blur_line with seek_motion, simple with
        // seek_gausian, glassrine with seek_line, box with seek_box and pixl with seek_pixcel.
        blurTypeViews[0] = findViewById(R.id.imag_blur_line);
        blurTypeViews[1] = findViewById(R.id.imag_blur_simple);
        blurTypeViews[2] = findViewById(R.id.imag_blur_glassrine);
        blurTypeViews[3] = findViewById(R.id.imag_blur_box);
        blurTypeViews[4] = findViewById(R.id.imag_blur_pixl);
        blurStrengthBars[0] = findViewById(R.id.seek_motion);
        blurStrengthBars[1] = findViewById(R.id.seek_gausian);
        blurStrengthBars[2] = findViewById(R.id.seek_line);
        blurStrengthBars[3] = findViewById(R.id.seek_box);
        blurStrengthBars[4] = findViewById(R.id.seek_pixcel);


        RelativeLayout viewCircle = findViewById(R.id.layCircle);
        viewCircle.setOnClickListener(this);
        RelativeLayout viewRect = findViewById(R.id.layRect);
        viewRect.setOnClickListener(this);
        RelativeLayout viewErase = findViewById(R.id.layErase);
        viewErase.setOnClickListener(this);
        RelativeLayout viewblurErase = findViewById(R.id.layBlurErase);
        viewblurErase.setOnClickListener(this);
        RelativeLayout viewBlurType = findViewById(R.id.layBlurType);
        viewBlurType.setOnClickListener(this);
        RelativeLayout viewCute = findViewById(R.id.layCute);
        viewCute.setOnClickListener(this);

        // The same six tool layouts as above, kept in an array so updateToolSelection can loop
        // over them.
        toolViews[0] = findViewById(R.id.layCircle);
        toolViews[1] = findViewById(R.id.layRect);
        toolViews[2] = findViewById(R.id.layErase);
        toolViews[3] = findViewById(R.id.layBlurErase);
        toolViews[4] = findViewById(R.id.layBlurType);
        toolViews[5] = findViewById(R.id.layCute);

        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        img4 = findViewById(R.id.img4);
        img5 = findViewById(R.id.img5);
        img6 = findViewById(R.id.img6);

        undo = findViewById(R.id.undo);
        redo = findViewById(R.id.redo);
        undo1 = findViewById(R.id.undo1);
        redo1 = findViewById(R.id.redo1);
        undo2 = findViewById(R.id.undo2);
        redo2 = findViewById(R.id.redo2);

        txt_undo = findViewById(R.id.txt_undo);
        txt_redo = findViewById(R.id.txt_redo);
        txt_undo1 = findViewById(R.id.txt_undo1);
        txt_redo1 = findViewById(R.id.txt_redo1);
        txt_undo2 = findViewById(R.id.txt_undo2);
        txt_redo2 = findViewById(R.id.txt_redo2);


        SeekBar seek_motion = findViewById(R.id.seek_motion);
        SeekBar seek_gausian = findViewById(R.id.seek_gausian);
        SeekBar seek_line = findViewById(R.id.seek_line);
        SeekBar seek_box = findViewById(R.id.seek_box);
        SeekBar seek_pixcel = findViewById(R.id.seek_pixcel);


        // Each strength bar runs 0 to 254. updateOverlayAlpha adds baseAlpha, so the starting full
        // position maps to alpha 255.
        seek_motion.setMax(254);
        seek_motion.setProgress(254);
        seek_gausian.setMax(254);
        seek_gausian.setProgress(254);
        seek_line.setMax(254);
        seek_line.setProgress(254);
        seek_box.setMax(254);
        seek_box.setProgress(254);
        seek_pixcel.setMax(254);
        seek_pixcel.setProgress(254);

        // Attached only after setProgress, so the initial 254 does not reach updateOverlayAlpha
        // before the overlay has its final image.
        seek_motion.setOnSeekBarChangeListener(this);
        seek_gausian.setOnSeekBarChangeListener(this);
        seek_line.setOnSeekBarChangeListener(this);
        seek_box.setOnSeekBarChangeListener(this);
        seek_pixcel.setOnSeekBarChangeListener(this);
        // Restores the last blur choice, checking in the order glass, line, simple, box. A stored
        // "pixl" choice, or no choice at all, ends in the final glass branch.
        if (sharedPreferences1.getString("glass", "").equals("yes")) {
            selectBlurType(R.id.imag_blur_glassrine);
        } else if (sharedPreferences1.getString("line", "").equals("yes")) {
            try {
                selectBlurType(R.id.imag_blur_line);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        } else if (sharedPreferences1.getString("simple", "").equals("yes")) {
            selectBlurType(R.id.imag_blur_simple);
        } else if (sharedPreferences1.getString("box", "").equals("yes")) {
            selectBlurType(R.id.imag_blur_box);
        } else {
            try {
                selectBlurType(R.id.imag_blur_glassrine);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }

        // Whatever was restored above, the choice is reset to simple here. The task therefore
        // takes its simple branch on this run, and seek_gausian is the strength bar left visible.
        editor.putString("simple", "yes");
        editor.commit();
        selectBlurType(R.id.imag_blur_simple);
        // loadPending is true from its initializer, so the task is started once per onCreate and
        // the flag is cleared right after execute.
        if (loadPending) {
            try {
                BlurLoadTask blurLoadTask = new BlurLoadTask();
                blurLoadTask.execute("");

                loadPending = false;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * loadPending gates starting BlurLoadTask from initViews. blurPending makes the task build the
     * secondary variants only once per activity instance, and it stays set if an error stops that
     * work.
     */
    boolean loadPending = true;
    boolean blurPending = true;

    /**
     * Builds the blur variants off the UI thread while a progress dialog blocks input. It then
     * installs the result in the container, the thumbnails and every drawing view back on the UI
     * thread.
     */
    private class BlurLoadTask extends AsyncTask<String, Void, Bitmap> {
        Bitmap resultBitmap;
        ProgressDialog progressDialog;

        /**
         * Returns the variant for the stored choice. The simple and line branches compute theirs,
         * while the glass, box and fallback branches reuse a field from an earlier run. While
         * blurPending is set, each branch also builds the others. Caught errors are printed and
         * swallowed, so resultBitmap can come back null.
         */
        @Override
        public Bitmap doInBackground(String... strArr) {
            String simple = sharedPreferences1.getString("simple", "");
            String line = sharedPreferences1.getString("line", "");
            String box = sharedPreferences1.getString("box", "");
            String glass = sharedPreferences1.getString("glass", "");
            if (simple.equals("yes")) {
                try {
                    // blurBitmap over the whole fitted image with 1.0f and 60. The result backs
                    // the simple selector and thumbnail img11.
                    bitmap3 = Utls.blurBitmap(bitmap, 1.0f, 60);
                    resultBitmap = bitmap3;
                    if (blurPending) {
                        try {
                            // radialBlur centred on the image middle with 0.02f. Integer division
                            // picks the centre, for example 540, 960 for a 1080 x 1920 bitmap.
                            bitmap4 = Utls.radialBlur(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0.02f);
                            // bitmap5, bitmap6 and bitmap7 all reference the same object as
                            // bitmap4 at this point. onPostExecute then rotates and flips bitmap5
                            // and bitmap6 for their previews, while bitmap7 is used as is.
                            bitmap5 = bitmap4;
                            bitmap6 = bitmap4;
                            bitmap7 = bitmap4;
                            // Cleared only after every variant was assigned. A caught error leaves
                            // it true, so a later run builds them again.
                            blurPending = false;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
            } else if (line.equals("yes")) {
                bitmap4 = Utls.radialBlur(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0.02f);
                resultBitmap = bitmap4;
                if (blurPending) {
                    try {
                        // Besides its own radial result, this branch fills only bitmap3; bitmap5
                        // to bitmap7 keep whatever they held.
                        bitmap3 = Utls.blurBitmap(bitmap, 1.0f, 60);

                        blurPending = false;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
            } else if (glass.equals("yes")) {
                // bitmap5 is filled only by an earlier simple run. If it is still null, the task
                // returns null and onPostExecute leaves the views as they were.
                resultBitmap = bitmap5;
                if (blurPending) {
                    try {
                        bitmap3 = Utls.blurBitmap(bitmap, 1.0f, 60);
                        bitmap4 = Utls.radialBlur(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0.02f);
                        blurPending = false;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
            } else if (box.equals("yes")) {
                // Same as the glass branch, but returns bitmap6, which also comes only from an
                // earlier simple run.
                resultBitmap = bitmap6;
                if (blurPending) {
                    try {
                        bitmap3 = Utls.blurBitmap(bitmap, 1.0f, 60);
                        bitmap4 = Utls.radialBlur(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0.02f);
                        blurPending = false;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Fallback for "pixl" or no stored choice; it returns bitmap7 under the same
                // condition as the two branches above.
                resultBitmap = bitmap7;
                if (blurPending) {
                    try {
                        bitmap3 = Utls.blurBitmap(bitmap, 1.0f, 60);
                        bitmap4 = Utls.radialBlur(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, 0.02f);
                        blurPending = false;
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
            }
            return resultBitmap;
        }

        /**
         * The dialog cannot be cancelled by the user. Only onPostExecute closes it, and it does so
         * before checking the result, so a null result does not leave it open.
         */
        public void onPreExecute() {
            progressDialog = new ProgressDialog(TiltShiftActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.plzwait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        public void onPostExecute(Bitmap result) {
            progressDialog.dismiss();
            // A blur that failed leaves the views as onCreate set them up.
            if (result == null) {
                return;
            }
            // Refits the result to the same screen bounds and resizes the container to match, as
            // the runnable posted in onCreate did for the first image.
            bitmap1 = Utls.fitBitmap(result, (int) sWidth, (int) diff);
            Log.e("width now 2", bitmap1.getWidth() + " ," + bitmap1.getHeight());
            complete_image.getLayoutParams().width = bitmap1.getWidth();
            complete_image.getLayoutParams().height = bitmap1.getHeight();
            complete_image.requestLayout();
            complete_image.postInvalidate();

            // The overlay and the blur eraser get result itself, while the other drawing views are
            // configured with bitmap1 refitted from it.
            overlay_image.setImageBitmap(result);
            img11.setImageBitmap(bitmap3);
            img22.setImageBitmap(bitmap4);
            // bitmap5 and bitmap6 are each rotated by 180 and flipped horizontally before they
            // become the glass and box previews. bitmap7 goes to img55 without change.
            bitmap5 = Utls.rotateBitmap(bitmap5, 180);
            bitmap5 = Utls.flipBitmapHorizontally(bitmap5);
            img33.setImageBitmap(bitmap5);
            bitmap6 = Utls.rotateBitmap(bitmap6, 180);
            bitmap6 = Utls.flipBitmapHorizontally(bitmap6);
            img44.setImageBitmap(bitmap6);
            img55.setImageBitmap(bitmap7);
            loadPending = true;
            myBlurEraserView.setImageBitmap(result);

            // Reconfigures all five views from the new bitmap1 and sWidth and redraws them, so
            // they work on the blurred image instead of the initial sharp one.
            drawView.configure(dpSize,bitmap1, overlay_image, scaleFactor, sWidth);
            drawRectView.setParams(dpSize,bitmap1, overlay_image, scaleFactor, sWidth);
            drawEraserView.configure(bitmap1, overlay_image, scaleFactor, clear_seek.getProgress(), mask_seek.getProgress(), true);
            myBlurEraserView.configure(bitmap1, overlay_image, scaleFactor, clear_seek1.getProgress(), mask_seek1.getProgress(), false);
            myCutBlurView.setImageBitmap(result);
            myCutBlurView.setTouchEnabled(false);
            myCutBlurView.setMODE(3);
            myCutBlurView.setRadius(20);

            myCutBlurView.setOffset(0);
            myCutBlurView.invalidate();
            drawView.invalidate();
            myBlurEraserView.invalidate();
            drawRectView.invalidate();
            drawEraserView.invalidate();
            myCutBlurView.invalidate();
        }
    }

    /**
     * Swaps in a chosen blur variant fitted to the screen. The circle and rectangle views only
     * receive the new source through setSourceBitmap, while both erasers are fully reconfigured
     * with the current brush and mask values.
     */
    private void updateEditedImage(Bitmap newImage) {
        bitmap1 = Utls.fitBitmap(newImage, (int) sWidth, (int) diff);

        overlay_image.setImageBitmap(bitmap1);

        drawView.setSourceBitmap(bitmap1);
        drawRectView.setSourceBitmap(bitmap1);
        drawEraserView.configure(bitmap1, overlay_image, scaleFactor, clear_seek.getProgress(), mask_seek.getProgress(), true);
        myBlurEraserView.configure(bitmap1, overlay_image, scaleFactor, clear_seek1.getProgress(), mask_seek1.getProgress(), true);

    }

    @SuppressLint("WrongConstant")
    private void updateOverlayAlpha(int progress) {
        if (currentTool.equals("Erase")) {
            try {

                overlay_image.setVisibility(View.GONE);
                drawEraserView.setAlpha(baseAlpha + progress);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }


        } else if (currentTool.equals("BlurErase")) {
            overlay_image.setVisibility(View.VISIBLE);
            overlay_image.setAlpha(baseAlpha + progress);
        } else if (currentTool.equals("circle")) {
            overlay_image.setVisibility(View.VISIBLE);
            overlay_image.setAlpha(baseAlpha + progress);
        } else if (currentTool.equals("Ract")) {
            overlay_image.setVisibility(View.VISIBLE);
            overlay_image.setAlpha(baseAlpha + progress);
        } else if (currentTool.equals("cutePasteErase")) {
            overlay_image.setVisibility(View.VISIBLE);
            overlay_image.setAlpha(baseAlpha + progress);
        }


    }

    /**
     * Set to 2 in onCreate before calculateScale runs. imageWidth and imageHeight keep the last
     * source size that calculateScale read.
     */
    int scaleDivisor = 4;
    int imageWidth = 0, imageHeight = 0;

    /**
     * Stores and returns the shorter side of bitmap divided by scaleDivisor. The int division
     * happens before the float store, so 1080 x 1920 with divisor 2 gives 540, and an odd side of
     * 1081 also gives 540. A square image takes the last branch with the same result.
     */
    private float calculateScale() {
        if (bitmap != null) {
            try {

                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
                if (imageWidth > imageHeight) {
                    scaleFactor = imageHeight / scaleDivisor;
                } else if (imageHeight > imageWidth) {
                    scaleFactor = imageWidth / scaleDivisor;
                } else if (imageHeight == imageWidth) {

                    scaleFactor = imageWidth / scaleDivisor;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }

        } else {
            // Reached only when bitmap is null, a case onCreate exits on before calling. It then
            // divides the last stored height, which is 0 on a first call.
            scaleFactor = imageHeight / scaleDivisor;
        }
        return scaleFactor;
    }

    /**
     * Snapshots the image container, shows the current tool's layer again, and saves the snapshot
     * once a one-second dialog closes.
     */
    @SuppressLint("WrongConstant")
    private void captureAndSave() {
        // In cut mode, if the blur-type panel has not already switched the cut view to MODE 0,
        // this does it now so the snapshot shows that mode.
        if (currentTool.equals("cutePasteErase") && cutFlag.equals("no")) {
            try {

                myCutBlurView.setMODE(0);
                myCutBlurView.invalidate();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        }
        // Hides the circle and rectangle guides so the snapshot holds only the image layers; the
        // block below shows the matching one again.
        drawView.setVisibility(View.GONE);
        drawRectView.setVisibility(View.GONE);
        complete_image.setDrawingCacheEnabled(true);
        // The drawing cache is read while enabled and handed to createBitmap, and that result is
        // kept before the cache is turned off.
        Bitmap b = Bitmap.createBitmap(complete_image.getDrawingCache());
        complete_image.setDrawingCacheEnabled(false);

        logo_ll.setVisibility(View.GONE);
        logo_ll.setDrawingCacheEnabled(true);
        Bitmap logoBitmap = Bitmap.createBitmap(logo_ll.getDrawingCache());
        logo_ll.setDrawingCacheEnabled(false);
        logo_ll.setVisibility(View.GONE);
        // bitmap8 is what the dismiss listener saves. The static bitmap2 holds the same snapshot
        // beyond this activity instance.
        bitmap2 = b;
        bitmap8 = b;
        // After the snapshot, shows again only the drawing view that matches currentTool; an
        // unmatched tool string just keeps both guides hidden.
        if (currentTool.equals("circle")) {
            try {
                drawView.setVisibility(View.VISIBLE);
                drawRectView.setVisibility(View.GONE);
                drawEraserView.setVisibility(View.GONE);
                myBlurEraserView.setVisibility(View.GONE);
                myCutBlurView.setVisibility(View.GONE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (StackOverflowError e) {
                e.printStackTrace();
            }
        } else if (currentTool.equals("Ract")) {
            drawView.setVisibility(View.GONE);
            drawRectView.setVisibility(View.VISIBLE);
            drawEraserView.setVisibility(View.GONE);
            myBlurEraserView.setVisibility(View.GONE);
            myCutBlurView.setVisibility(View.GONE);
        } else if (currentTool.equals("Eraser")) {
            drawView.setVisibility(View.GONE);
            drawRectView.setVisibility(View.GONE);
            drawEraserView.setVisibility(View.VISIBLE);
            myBlurEraserView.setVisibility(View.GONE);
            myCutBlurView.setVisibility(View.GONE);
        } else if (currentTool.equals("BlurErase")) {
            drawView.setVisibility(View.GONE);
            drawRectView.setVisibility(View.GONE);
            drawEraserView.setVisibility(View.GONE);
            myBlurEraserView.setVisibility(View.VISIBLE);
            myCutBlurView.setVisibility(View.GONE);
        } else if (currentTool.equals("cutePasteErase")) {
            overlay_image.setVisibility(View.VISIBLE);
            drawView.setVisibility(View.GONE);
            drawRectView.setVisibility(View.GONE);
            drawEraserView.setVisibility(View.GONE);
            myBlurEraserView.setVisibility(View.GONE);
            myCutBlurView.setVisibility(View.VISIBLE);
        } else {
            drawView.setVisibility(View.GONE);
            drawRectView.setVisibility(View.GONE);
        }


        // The dialog stays up for one second, timed by a worker thread. Its dismissal, not the
        // thread itself, triggers the save through the listener below.
        final ProgressDialog show = ProgressDialog.show(TiltShiftActivity.this, "", getString(R.string.plzwait), true);
        show.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (Exception e2) {
                }
                // Dialog.dismiss may be called off the UI thread; the dismiss listener is still
                // delivered on the UI thread, where the save runs.
                show.dismiss();
            }
        }).start();
        // Attached after the thread starts. The one-second sleep gives this call time to run
        // before dismiss fires.
        show.setOnDismissListener(new ProgressDialog.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                // Saves with the prefix "777". saveFinalBitmap also opens the viewer and finishes
                // this activity.
                saveFinalBitmap(TiltShiftActivity.this, bitmap8, "777");
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.done:
                // In cut mode with a lasso path present, done does nothing; in every other case it
                // captures and saves.
                if (myCutBlurView.getPathIs() && currentTool.equals("cutePasteErase")) {

                } else {
                    applyChanges();
                }
                break;
            // Opens the blur strength panel and shows again the drawing view for the current tool.
            // In cut mode it also sets cutFlag to "yes" and switches the cut view to MODE 0, so
            // captureAndSave does not repeat that step.
            case R.id.layBlurType:
                lay_cut.setVisibility(View.GONE);
                if (currentTool.equals("Erase")) {
                    try {

                        overlay_image.setVisibility(View.GONE);
                        lay_erase.setVisibility(View.GONE);
                        lay_erase1.setVisibility(View.GONE);

                        drawEraserView.setImageBitmap(bitmap1);
                        drawEraserView.setVisibility(View.VISIBLE);
                        drawView.setVisibility(View.GONE);
                        drawRectView.setVisibility(View.GONE);
                        myBlurEraserView.setVisibility(View.GONE);
                        myCutBlurView.setVisibility(View.GONE);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }


                } else if (currentTool.equals("BlurErase")) {

                    overlay_image.setVisibility(View.VISIBLE);
                    lay_erase.setVisibility(View.GONE);
                    lay_erase1.setVisibility(View.GONE);
                    drawEraserView.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    drawRectView.setVisibility(View.GONE);
                    myBlurEraserView.setVisibility(View.VISIBLE);
                    myCutBlurView.setVisibility(View.GONE);

                } else if (currentTool.equals("circle")) {
                    // Stops any running animation on either guide before setting the circle's
                    // paints to full alpha, 1 + 254 = 255.
                    if (drawRectView.valueAnimator != null) {
                        try {
                            drawRectView.valueAnimator.cancel();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                    if (drawView.valueAnimator != null) {
                        try {
                            drawView.valueAnimator.cancel();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }

                    drawView.setVisibility(View.VISIBLE);
                    drawView.ringPaint.setAlpha(baseAlpha + 254);
                    drawView.dashPaint.setAlpha(baseAlpha + 254);
                    drawView.fillPaint.setAlpha(baseAlpha + 254);
                    drawView.invalidate();
                    overlay_image.setVisibility(View.VISIBLE);
                    lay_erase.setVisibility(View.GONE);
                    lay_erase1.setVisibility(View.GONE);
                    drawView.setVisibility(View.VISIBLE);
                    drawEraserView.setVisibility(View.GONE);
                    myBlurEraserView.setVisibility(View.GONE);
                    myCutBlurView.setVisibility(View.GONE);
                    drawRectView.setVisibility(View.GONE);
                } else if (currentTool.equals("Ract")) {
                    // Same as the circle branch, but for the rectangle's three paints, which are
                    // set to full alpha after both animations stop.
                    if (drawRectView.valueAnimator != null) {
                        try {
                            drawRectView.valueAnimator.cancel();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                    if (drawView.valueAnimator != null) {
                        try {
                            drawView.valueAnimator.cancel();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (StackOverflowError e) {
                            e.printStackTrace();
                        }
                    }
                    drawRectView.strokePaint.setAlpha(baseAlpha + 254);
                    drawRectView.fillPaint.setAlpha(baseAlpha + 254);
                    drawRectView.dashPaint.setAlpha(baseAlpha + 254);
                    drawRectView.invalidate();
                    overlay_image.setVisibility(View.VISIBLE);
                    lay_erase.setVisibility(View.GONE);
                    lay_erase1.setVisibility(View.GONE);
                    drawRectView.setVisibility(View.VISIBLE);
                    drawView.setVisibility(View.GONE);
                    drawEraserView.setVisibility(View.GONE);
                    myBlurEraserView.setVisibility(View.GONE);
                    myCutBlurView.setVisibility(View.GONE);
                } else if (currentTool.equals("cutePasteErase")) {
                    cutFlag = "yes";
                    myCutBlurView.setMODE(0);
                    myCutBlurView.invalidate();
                    overlay_image.setVisibility(View.VISIBLE);
                    lay_erase.setVisibility(View.GONE);
                    lay_erase1.setVisibility(View.GONE);
                    drawEraserView.setVisibility(View.GONE);
                    drawView.setVisibility(View.GONE);
                    drawRectView.setVisibility(View.GONE);
                    myBlurEraserView.setVisibility(View.GONE);
                    myCutBlurView.setVisibility(View.VISIBLE);
                }
                lay_blrType.setVisibility(View.VISIBLE);
                Log.e("s6", sharedPreferences1.getString("blurtype", "") + "");
                if (sharedPreferences1.getString("blurtype", "").equals("")) {

                }
                break;
            case R.id.undo:
                // A non-cancelable dialog covers the step. The worker posts drawEraserView.undo to
                // the UI thread, waits 500 ms and then closes the dialog. The undo itself runs
                // whenever the UI thread reaches it, independent of the sleep.
                final ProgressDialog show = ProgressDialog.show(TiltShiftActivity.this, "", getString(R.string.undoing) + "...", true);
                show.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    drawEraserView.undo();
                                }
                            });

                            Thread.sleep(500);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        show.dismiss();
                    }
                }).start();


                break;
            case R.id.redo:
                // Same pattern as undo, but calls drawEraserView.redo on the UI thread.
                final ProgressDialog show1 = ProgressDialog.show(TiltShiftActivity.this, "", getString(R.string.undoing) + "...", true);
                show1.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    drawEraserView.redo();
                                }
                            });

                            Thread.sleep(500);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        show1.dismiss();
                    }
                }).start();
                break;
            case R.id.layBlurErase:
                // Starts the blur eraser with empty history on the fitted source bitmap, while the
                // overlay shows the current working image bitmap1 underneath.
                myBlurEraserView.resetHistory();
                myBlurEraserView.setImageBitmap(bitmap); // Pass the actual bitmap
                myBlurEraserView.invalidate();


                myBlurEraserView.setUndoRedoListener(new DrawerBlurEraserView.UndoRedoListener() {
                    @Override
                    public void updateUndo(boolean canUndo, int count) {
                        if (canUndo) {
                        } else {
                        }
                    }

                    @Override
                    public void updateRedo(boolean canRedo, int count) {
                        if (canRedo) {
                        } else {
                        }
                    }
                });

                currentTool = "BlurErase";
                cutFlag = "no";
                overlay_image.setImageBitmap(bitmap1);
                overlay_image.setVisibility(View.VISIBLE);
                lay_erase.setVisibility(View.GONE);
                lay_erase1.setVisibility(View.VISIBLE);
                lay_blrType.setVisibility(View.GONE);
                lay_cut.setVisibility(View.GONE);
                updateToolSelection(R.id.layBlurErase);
                drawView.setVisibility(View.GONE);
                drawRectView.setVisibility(View.GONE);
                drawEraserView.setVisibility(View.GONE);
                myBlurEraserView.setVisibility(View.VISIBLE);
                myCutBlurView.setVisibility(View.GONE);

                Log.e("s4", sharedPreferences1.getString("pblur", "") + "");
                if (sharedPreferences1.getString("pblur", "").equals("")) {

                }
                break;
            case R.id.undo1:
                // Same dialog-and-worker pattern, running myBlurEraserView.undo on the UI thread.
                final ProgressDialog show2 = ProgressDialog.show(TiltShiftActivity.this, "", getString(R.string.undoing) + "...", true);
                show2.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    myBlurEraserView.undo();
                                }
                            });

                            Thread.sleep(500);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        show2.dismiss();
                    }
                }).start();
                break;
            case R.id.redo1:
                // Same pattern again, running myBlurEraserView.redo.
                final ProgressDialog show3 = ProgressDialog.show(TiltShiftActivity.this, "", getString(R.string.undoing) + "...", true);
                show3.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    myBlurEraserView.redo();
                                }
                            });

                            Thread.sleep(500);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        show3.dismiss();
                    }
                }).start();
                break;
            case R.id.redo2:
                // Same pattern for the cut view's redo.
                final ProgressDialog show4 = ProgressDialog.show(TiltShiftActivity.this, "", getString(R.string.redoing) + "...", true);
                show4.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    myCutBlurView.redo();
                                }
                            });

                            Thread.sleep(500);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        show4.dismiss();
                    }
                }).start();
                break;
            case R.id.undo2:
                // Same pattern for the cut view's undo.
                final ProgressDialog show5 = ProgressDialog.show(TiltShiftActivity.this, "", getString(R.string.undoing) + "...", true);
                show5.setCancelable(false);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    myCutBlurView.undo();
                                }
                            });

                            Thread.sleep(500);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        show5.dismiss();
                    }
                }).start();
                break;
            case R.id.layCircle:
                // Selects the circle tool: hides every panel and the other four drawing views,
                // cancels both guide animations and redraws the circle guide at full alpha.
                currentTool = "circle";
                cutFlag = "no";
                lay_erase.setVisibility(View.GONE);
                lay_erase1.setVisibility(View.GONE);
                lay_blrType.setVisibility(View.GONE);
                lay_cut.setVisibility(View.GONE);
                overlay_image.setVisibility(View.VISIBLE);

                updateToolSelection(R.id.layCircle);
                drawRectView.setVisibility(View.GONE);
                drawEraserView.setVisibility(View.GONE);
                myBlurEraserView.setVisibility(View.GONE);
                myCutBlurView.setVisibility(View.GONE);
                if (drawRectView.valueAnimator != null) {
                    drawRectView.valueAnimator.cancel();
                }
                if (drawView.valueAnimator != null) {
                    drawView.valueAnimator.cancel();
                }
                drawView.setVisibility(View.VISIBLE);
                drawView.ringPaint.setAlpha(baseAlpha + 254);
                drawView.dashPaint.setAlpha(baseAlpha + 254);
                drawView.fillPaint.setAlpha(baseAlpha + 254);
                drawView.invalidate();


                Log.e("s1", sharedPreferences1.getString("circle", "") + "");
                break;

            case R.id.layRect:
                // resetRectState re-centres and reconfigures the rectangle before the tool becomes
                // visible, so each selection starts from an unrotated centred shape.
                resetRectState();
                currentTool = "Ract";
                cutFlag = "no";
                lay_erase.setVisibility(View.GONE);
                lay_erase1.setVisibility(View.GONE);
                lay_blrType.setVisibility(View.GONE);
                lay_cut.setVisibility(View.GONE);
                if (drawRectView.valueAnimator != null) {
                    drawRectView.valueAnimator.cancel();
                }
                if (drawView.valueAnimator != null) {
                    drawView.valueAnimator.cancel();
                }
                overlay_image.setVisibility(View.VISIBLE);
                drawView.setVisibility(View.GONE);
                drawEraserView.setVisibility(View.GONE);
                myBlurEraserView.setVisibility(View.GONE);
                myCutBlurView.setVisibility(View.GONE);
                drawRectView.setVisibility(View.VISIBLE);
                drawRectView.strokePaint.setAlpha(baseAlpha + 254);
                drawRectView.fillPaint.setAlpha(baseAlpha + 254);
                drawRectView.dashPaint.setAlpha(baseAlpha + 254);
                drawRectView.invalidate();

                Log.e("s2", sharedPreferences1.getString("ract", "") + "");
                break;
            case R.id.layErase:
                // Entering the eraser clears its history and gives it the current working image.
                // The overlay is hidden in this mode, which matches how updateOverlayAlpha treats
                // "Erase".
                drawEraserView.resetHistory(); // Reset the eraser history
                drawEraserView.invalidate();


                drawEraserView.setUndoRedoListener(new DrawerEraserView.UndoRedoListener() {
                    @Override
                    public void updateUndo(boolean canUndo, int count) {
                        if (canUndo) {
                        } else {
                        }
                    }

                    @Override
                    public void updateRedo(boolean canRedo, int count) {
                        if (canRedo) {
                        } else {
                        }
                    }
                });
                drawEraserView.setImageBitmap(bitmap1);
                currentTool = "Erase";
                cutFlag = "no";
                overlay_image.setVisibility(View.GONE);
                lay_erase.setVisibility(View.VISIBLE);
                lay_erase1.setVisibility(View.GONE);
                lay_blrType.setVisibility(View.GONE);
                lay_cut.setVisibility(View.GONE);
                updateToolSelection(R.id.layErase);
                drawView.setVisibility(View.GONE);
                drawRectView.setVisibility(View.GONE);
                myBlurEraserView.setVisibility(View.GONE);
                myCutBlurView.setVisibility(View.GONE);
                drawEraserView.setVisibility(View.VISIBLE);

                Log.e("s3", sharedPreferences1.getString("pfocus", "") + "");
                if (sharedPreferences1.getString("pfocus", "").equals("")) {

                }
                break;
            case R.id.layCute:
                // Entering cut mode resets the cut view's index, sets MODE 3 with the fitted
                // source bitmap, and turns touch on. This is the only place touch is enabled.
                resetCutState();
                myCutBlurView.resetIndex();
                myCutBlurView.setMODE(3);
                myCutBlurView.setImageBitmap(bitmap); // Pass the actual bitmap
                myCutBlurView.invalidate();


                myCutBlurView.setUndoRedoListener(new DrawerCutBlurView.UndoRedoListener() {
                    @Override
                    public void updateUndo(boolean canUndo, int count) {
                        if (canUndo) {
                        } else {
                        }
                    }

                    @Override
                    public void updateRedo(boolean canRedo, int count) {
                        if (canRedo) {
                        } else {
                        }
                    }
                });
                overlay_image.setImageBitmap(bitmap1);
                overlay_image.setVisibility(View.VISIBLE);
                currentTool = "cutePasteErase";
                cutFlag = "no";
                lay_erase.setVisibility(View.GONE);
                lay_erase1.setVisibility(View.GONE);
                lay_blrType.setVisibility(View.GONE);
                lay_cut.setVisibility(View.VISIBLE);
                updateToolSelection(R.id.layCute);
                drawView.setVisibility(View.GONE);
                drawRectView.setVisibility(View.GONE);
                drawEraserView.setVisibility(View.GONE);
                myBlurEraserView.setVisibility(View.GONE);
                myCutBlurView.setVisibility(View.VISIBLE);
                myCutBlurView.setTouchEnabled(true);

                Log.e("s5", sharedPreferences1.getString("cut", "") + "");
                if (sharedPreferences1.getString("cut", "").equals("")) {

                }
                break;

            case R.id.imag_blur_line:
                // Each selector writes "yes" for its own key and "no" for the other four, commits,
                // and swaps in its variant. Line uses bitmap4, simple bitmap3, glass bitmap5, box
                // bitmap6 and pixl bitmap7.
                selectBlurType(R.id.imag_blur_line);
                editor.putString("simple", "no");
                editor.putString("line", "yes");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();
                updateEditedImage(bitmap4);
                return;
            case R.id.imag_blur_simple:
                selectBlurType(R.id.imag_blur_simple);
                editor.putString("simple", "yes");
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();
                updateEditedImage(bitmap3);
                return;
            case R.id.imag_blur_glassrine:
                selectBlurType(R.id.imag_blur_glassrine);
                editor.putString("simple", "no");
                editor.putString("line", "no");
                editor.putString("glass", "yes");
                editor.putString("box", "no");
                editor.putString("pixl", "no");
                editor.commit();
                updateEditedImage(bitmap5);
                return;
            case R.id.imag_blur_box:
                selectBlurType(R.id.imag_blur_box);
                editor.putString("simple", "no");
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "yes");
                editor.putString("pixl", "no");
                editor.commit();
                updateEditedImage(bitmap6);
                return;
            case R.id.imag_blur_pixl:
                selectBlurType(R.id.imag_blur_pixl);
                editor.putString("simple", "no");
                editor.putString("line", "no");
                editor.putString("glass", "no");
                editor.putString("box", "no");
                editor.putString("pixl", "yes");
                editor.commit();
                updateEditedImage(bitmap7);
                return;
            case R.id.lay_cutInside:
                // Ends the lasso with true for the inside and false for the outside. Exceptions
                // from the cut view are printed and the click ends there.
                try {
                    overlay_image.setVisibility(View.VISIBLE);
                    myCutBlurView.endLasso(true);
                    return;
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.lay_cutOutside:
                try {
                    overlay_image.setVisibility(View.VISIBLE);
                    myCutBlurView.endLasso(false);
                    return;
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.back:
                onBackPressed();
                return;
        }

    }

    private void applyChanges() {
        applyChangesSafely();
    }

    /**
     * Any exception from capturing or saving is printed instead of being thrown back into onClick.
     */
    public void applyChangesSafely() {
        try {
            captureAndSave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loop checks each entry in toolViews against the selected id, and both branches are empty.
     */
    public void updateToolSelection(int selectedId) {
        for (int i = 0; i < toolViews.length; i++) {
            if (toolViews[i].getId() == selectedId) {

            } else {

            }
        }
    }

    /**
     * Posts to the UI thread, so it may be called from any thread. It sets the button background
     * and enabled state and shows count as the label text.
     */
    public void updateUndoRedoButton(final TextView textView, final int count, final Button button, final int backgroundRes, final boolean isEnabled) {
        runOnUiThread(new Runnable() {
            public void run() {
                button.setBackgroundResource(backgroundRes);
                button.setEnabled(isEnabled);
                textView.setText(String.valueOf(count));
            }
        });
    }

    /**
     * blurTypeViews and blurStrengthBars are index-paired, so selector i owns seek bar i. Both
     * arrays must stay the same length, which is 5. The selected selector's background is left
     * unchanged, while the others are cleared and their seek bars are hidden.
     */
    @SuppressLint("WrongConstant")
    public void selectBlurType(int selectedId) {
        // For imag_blur_box at index 3, seek_box is made visible, while the other four selectors
        // get the trans background and their bars are hidden.
        for (int i = 0; i < blurTypeViews.length; i++) {
            if (blurTypeViews[i].getId() == selectedId) {
                try {
                    blurStrengthBars[i].setVisibility(View.VISIBLE);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                }
            } else {
                blurTypeViews[i].setBackgroundResource(R.drawable.trans);
                blurStrengthBars[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Before closing, resets the stored blur choice to simple, the same default initViews leaves,
     * so the next session starts from it.
     */
    public void onBackPressed() {
        editor.putString("simple", "yes");
        editor.commit();
        selectBlurType(R.id.imag_blur_simple);
        finish();
    }

    private void setupBlurPresets() {
        for (View selector : blurTypeViews) {
            selector.setOnClickListener(this);
        }
    }

    private void setupEraserDefaults() {
        for (Button button : new Button[]{undo, redo, undo1, redo1, undo2, redo2}) {
            button.setOnClickListener(this);
        }
    }

    private void resetCutState() {
    }

    private void setupRectDefaults() {
    }

    private void resetRectState() {
        // getWidth and getHeight are 0 before layout. When onCreate triggers the rectangle tool,
        // the centre therefore starts at 0,0 before setParams runs.
        drawRectView.angle = 0;
        drawRectView.centerX = drawRectView.getWidth() / 2;
        drawRectView.centerY = drawRectView.getHeight() / 2;
        drawRectView.setParams(dpSize, bitmap1, overlay_image, scaleFactor, sWidth);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


        switch (seekBar.getId()) {



            case R.id.clear_seek:
                if (progress != 0) {
                    try {
                        drawEraserView.brushWidth = progress;
                        drawEraserView.invalidate();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.mask_seek:

                break;
            case R.id.clear_seek1:
                if (progress != 0) {
                    try {
                        myBlurEraserView.brushWidth = progress;
                        myBlurEraserView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                break;
            case R.id.mask_seek1:

                break;
            case R.id.seek_motion:
                updateOverlayAlpha(progress);
                break;
            case R.id.seek_gausian:
                updateOverlayAlpha(progress);
                break;
            case R.id.seek_line:
                updateOverlayAlpha(progress);
                break;
            case R.id.seek_box:
                updateOverlayAlpha(progress);
                break;
            case R.id.seek_pixcel:
                updateOverlayAlpha(progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.clear_seek1:

                break;
            case R.id.mask_seek1:

                break;
            case R.id.clear_seek:

                break;
            case R.id.mask_seek:

                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.clear_seek1:

                break;
            case R.id.mask_seek1:

                break;
            case R.id.clear_seek:

                break;
            case R.id.mask_seek:

                break;
        }
    }

    /**
     * Static, so the last snapshot outlives this activity instance.
     */
    public static Bitmap bitmap2;

    /**
     * Writes bmp as a PNG under the external storage root, asks the media scanner to index it, and
     * opens the viewer with the absolute path in "StatusImagepath". It then finishes this activity
     * and returns that path. On any exception it shows a toast and returns null.
     */
    public String saveFinalBitmap(Context context, Bitmap bmp, String prefix) {
        try {
            String path = Environment.getExternalStorageDirectory().toString();
            File file = new File(path, context.getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdir();
            }

            // The pattern "dd_MM_yy_HH_mm_ss" gives day, month, two-digit year, hours, minutes and
            // seconds. This string follows the prefix in the file name.
            String temp = getTimeString(System.currentTimeMillis(), "dd_MM_yy_HH_mm_ss");
            // Path relative to the storage root. The file name is the prefix followed by the time
            // string and ".png", for example "777" plus the time.
            temp = "PicShotPhotoEditor" + "/" + "SavedImages" + "/" + prefix + temp + ".png";
            // Creates the parent folders with mkdirs, since FileOutputStream does not create
            // missing directories.
            File folder = new File("/storage/emulated/0/PicShotPhotoEditor/SavedImages/");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File fileN = new File(path, temp);

            OutputStream fOut = new FileOutputStream(fileN);
            // PNG is lossless, so the quality argument 50 does not change the written pixels.
            bmp.compress(Bitmap.CompressFormat.PNG, 50, fOut);
            fOut.flush();
            fOut.close();


            String output = fileN.getAbsolutePath();
            // Registers the new file with the media store so other apps can list it. The null
            // callback means nothing waits for the scan to finish.
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{fileN.getPath()},
                    new String[]{"image/png"},
                    null
            );

            // The viewer receives only the saved path. finish follows at once, so this editor is
            // not kept on the back stack.
            Intent intent = new Intent(TiltShiftActivity.this, PRANCHVAIDH_ViewImageActivity.class);
            intent.putExtra("StatusImagepath", output);

            startActivity(intent);

            finish();

            Toast.makeText(context, "Image Saved Successfully", Toast.LENGTH_SHORT).show();
            return output;
        } catch (Exception e) {
            Toast.makeText(context, "Cannot save image", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Builds a new SimpleDateFormat on every call, using the default locale and time zone, so no
     * formatter instance is shared between calls.
     */
    public static String getTimeString(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return formatter.format(milliSeconds);
    }
}
