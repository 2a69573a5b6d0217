/*
 * An image view for cutting a picture by erasing or restoring with a round or square brush, by
 * tapping a colour to clear a similar-coloured region, or by applying a closed freehand loop.
 * Touches build paths that are drawn into workingBitmap through canvas, while onDraw overlays a
 * cursor held offsetPx above the finger. Each finished edit is inserted into five parallel lists
 * at currentIndex + 1. Undo and redo reset the image from originalBitmap and replay those lists.
 * The colour fill runs in an AsyncTask and records its cleared pixels as a path of one-pixel
 * squares.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.blureffects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

/**
 * setImageBitmap registers the view as its own touch listener whenever touchEnabled is true, so
 * touches reach onTouch without outside wiring.
 */
public class DrawerCutBlurView extends AppCompatImageView implements View.OnTouchListener {
    BitmapShader bitmapShader;
    public ActionListener actionListener;
    /**
     * True while a FillTask runs; onTouch starts no other fill until onPostExecute sets it back to
     * false.
     */
    public boolean filling = false;

    Context context;
    /**
     * Bitmap coordinate of the last wand tap, set in onTouch before the FillTask starts and read
     * by doInBackground as the fill seed.
     */
    public Point point;
    public ProgressDialog progressDialog = null;
    float startY;
    /**
     * onAction receives every single-pointer touch action. onModeChanged receives the current mode
     * after each history change, and the value 5 when a lasso loop has just been closed.
     */
    public interface ActionListener {
        void onAction(int action);

        void onModeChanged(final int newMode);
    }

    /*Wand*/
    Bitmap wandBackup = null;
    private int MODE_LASSO = 3;
    //Image Bitmap
    private Bitmap originalBitmap;
    private int screenWidth;

    //Canvas
    Canvas canvas;

    //Scaling Factor
    float scale = 1;

    //Current path & Brush
    Path path = new Path();
    /**
     * Size of the current working bitmap, updated in setImageBitmap; floodFill uses the width as
     * the row stride of its pixel array.
     */
    int bitmapWidth;
    int bitmapHeight;
    /**
     * Mode values are per-instance ints compared with ==: none 0, erase 1, wand 2, lasso 3,
     * restore 4. Each history entry keeps its own mode in modes.
     */
    private int MODE_ERASE = 1;
    public int mode = MODE_ERASE;
    private int NO_MODE = 0;

    private int MODE_RESTORE = 4;
    public int MODE_WAND = 2;
    /**
     * Largest difference allowed in each of red, green and blue by colorMatches; alpha is not
     * compared.
     */
    public int threshold = 30;

    //Eraser Brush
    public ArrayList<Integer> radii = new ArrayList<>();
    /**
     * Brush size in canvas units: setRadius stores the converted dp value divided by scale. Each
     * history entry keeps the radius it was drawn with.
     */
    public int radius = 18;
    private int radiusDp = 18;

    public ArrayList<Boolean> squares = new ArrayList<>();
    //Done for undo/redo
    public ArrayList<Path> paths = new ArrayList<>();
    /**
     * Index of the last applied history entry, -1 when none is applied; entries after it are what
     * redo can reapply. Every insertion and removal in this class touches paths, radii, modes,
     * squares and lassoOutsides at the same index, so one index names one edit in all five lists.
     */
    public int currentIndex = -1;
    public UndoRedoListener undoRedoListener;

    /**
     * Runs one colour fill. onPreExecute shows a non-cancellable progress dialog, doInBackground
     * clears the matching region in a copy of workingBitmap and turns each cleared pixel into a
     * 1x1 square of fillPath, and onPostExecute shows the copy and records fillPath as a MODE_WAND
     * entry so redrawHistory can clear the same pixels again.
     */
    private class FillTask extends AsyncTask<Void, Void, Bitmap> {
        int targetColor;
        /**
         * Every pixel floodFill clears, in clearing order; this is not the local queue of the same
         * name inside floodFill.
         */
        Vector<Point> points;
        Path fillPath = new Path();

        public FillTask(int targetColor) {
            this.targetColor = targetColor;
        }

        /**
         * Red, green and blue must each lie within threshold of the clicked colour. With threshold
         * 30, (100,100,100) against (120,90,129) gives differences 20, 10 and 29 and matches,
         * while (100,100,140) differs by 40 in blue and fails. The int Color.TRANSPARENT never
         * matches, which stops the fill at pixels it has already cleared.
         */
        public boolean colorMatches(int imageColor, int clickedColor) {
            if (imageColor == Color.TRANSPARENT || clickedColor == Color.TRANSPARENT) {
                return false;
            }

            if (imageColor == clickedColor) {
                return true;
            }

            int diffRed = Math.abs(Color.red(imageColor) - Color.red(clickedColor));
            int diffGreen = Math.abs(Color.green(imageColor) - Color.green(clickedColor));
            int diffBlue = Math.abs(Color.blue(imageColor) - Color.blue(clickedColor));

            if (diffRed <= threshold && diffGreen <= threshold && diffBlue <= threshold) {
                return true;
            }

            return false;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Kept in the view's field so onPostExecute can dismiss it and set it back to null.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private void clearRedoHistory() {
            // The loop never advances indx: each remove shifts the next entry down into indx, and
            // totalSize is re-read until currentIndex + 1 entries remain. With 5 entries and
            // currentIndex 2, index 3 is removed twice, leaving 3, so the redo count reported
            // below is 0.
            int totalSize = paths.size();
            Log.i("testings", " Curindx " + currentIndex + " Size " + totalSize);
            // Removes everything after the current index, one entry at a time
            for (int indx = currentIndex + 1; indx < totalSize; ) {
                Log.i("testings", " indx " + indx);
                paths.remove(indx);
                radii.remove(indx);
                modes.remove(indx);
                squares.remove(indx);
                lassoOutsides.remove(indx);
                totalSize = paths.size();
            }
            if (undoRedoListener != null) {
                undoRedoListener.updateUndo(true, currentIndex + 1);
                undoRedoListener.updateRedo(false, modes.size() - (currentIndex + 1));
            }
            if (actionListener != null) {
                actionListener.onModeChanged(mode);
            }
        }

        /**
         * A scanline fill on an int copy of the pixels, written back once with setPixels, so image
         * must be mutable. For each dequeued point it walks left from x and right from x + 1,
         * recolouring matches and queueing matching pixels directly above and below. Seeded at x 2
         * on a row whose matches are x 1 to 3: the left walk clears 2 and 1 and stops at column 0,
         * which then fails its check; the right walk clears 3 and stops at 4. Recoloured pixels
         * become transparent and never match again, so stale queue entries are skipped.
         */
        private void floodFill(Bitmap image, Point node, int targetColor, int newColor) {
            if (targetColor == Color.TRANSPARENT) return;
            int[] imagePixels = new int[bitmapWidth * bitmapHeight];
            image.getPixels(imagePixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

            LinkedList<Point> points = new LinkedList<>();
            points.add(node);

            while (points.size() > 0) {
                Point pt = points.poll();
                int imgColor = imagePixels[pixelIndex(pt.x, pt.y, bitmapWidth)];
                if (!colorMatches(imgColor, targetColor))
                    continue;

                Point pt1 = new Point(pt.x + 1, pt.y);
                // The left walk stops at column 0 so pt.x never goes negative; column 0 is handled
                // by the check after the loop.
                while ((pt.x > 0) && colorMatches(imagePixels[pixelIndex(pt.x, pt.y, bitmapWidth)], targetColor)) {
                    imagePixels[pixelIndex(pt.x, pt.y, bitmapWidth)] = newColor;
                    this.points.add(new Point(pt.x, pt.y));
                    if ((pt.y > 0) && colorMatches(imagePixels[pixelIndex(pt.x, pt.y - 1, bitmapWidth)], targetColor))
                        points.add(new Point(pt.x, pt.y - 1));
                    if ((pt.y < bitmapHeight - 1) && colorMatches(imagePixels[pixelIndex(pt.x, pt.y + 1, bitmapWidth)], targetColor))
                        points.add(new Point(pt.x, pt.y + 1));
                    pt.x--;
                }
                if (colorMatches(imagePixels[pixelIndex(pt.x, pt.y, bitmapWidth)], targetColor)) {
                    imagePixels[pixelIndex(pt.x, pt.y, bitmapWidth)] = newColor;
                    this.points.add(new Point(pt.x, pt.y));
                }
                // pt1 starts one column right of the seed, so the seed pixel is not visited twice.
                while ((pt1.x < bitmapWidth) && colorMatches(imagePixels[pixelIndex(pt1.x, pt1.y, bitmapWidth)], targetColor)) {
                    imagePixels[pixelIndex(pt1.x, pt1.y, bitmapWidth)] = newColor;
                    this.points.add(new Point(pt1.x, pt1.y));
                    if ((pt1.y > 0) && colorMatches(imagePixels[pixelIndex(pt1.x, pt1.y - 1, bitmapWidth)], targetColor))
                        points.add(new Point(pt1.x, pt1.y - 1));
                    if ((pt1.y < bitmapHeight - 1) && colorMatches(imagePixels[pixelIndex(pt1.x, pt1.y + 1, bitmapWidth)], targetColor))
                        points.add(new Point(pt1.x, pt1.y + 1));
                    pt1.x++;
                }
                if ((pt1.x < bitmapWidth) && colorMatches(imagePixels[pixelIndex(pt1.x, pt1.y, bitmapWidth)], targetColor)) {
                    imagePixels[pixelIndex(pt1.x, pt1.y, bitmapWidth)] = newColor;
                    this.points.add(new Point(pt1.x, pt1.y));
                }
            }
            image.setPixels(imagePixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
        }

        @Override
        public Bitmap doInBackground(Void... args) {

            // A tap on a transparent pixel returns null, which onPostExecute treats as no change.
            if (targetColor != Color.TRANSPARENT) {
                points = new Vector<>();
                // wandBackup keeps the image from before the fill; setMODE frees it once another
                // mode is chosen.
                wandBackup = workingBitmap.copy(workingBitmap.getConfig(), true);
                Bitmap filled = workingBitmap.copy(workingBitmap.getConfig(), true);
                // A new Point is passed because floodFill decrements the x of the seed it
                // dequeues, which would otherwise change the shared point field.
                floodFill(filled, new Point(DrawerCutBlurView.this.point.x, DrawerCutBlurView.this.point.y), targetColor, Color.TRANSPARENT);
                // A fill clearing N pixels adds N one-pixel rectangles, so the fill can be
                // replayed as a path.
                for (Point filledPoint : points) {
                    fillPath.addRect(filledPoint.x, filledPoint.y, filledPoint.x + 1, filledPoint.y + 1, Path.Direction.CW);
                }
                return filled;
            }

            return null;
        }

        @Override
        public void onPostExecute(Bitmap finalBitmap) {
            // The dialog is dismissed for every result, null included.
            progressDialog.dismiss();
            progressDialog = null;
            // The fill and its history entry are applied here, on the UI thread.
            if (finalBitmap != null) {
                // originalBitmap is already set, so it stays unchanged; the filled bitmap is drawn
                // into a new workingBitmap.
                setImageBitmap(finalBitmap);
                // Inserted right after currentIndex, so after an undo the fill lands before the
                // old redo entries, which clearRedoHistory then removes.
                paths.add(currentIndex + 1, fillPath);
                radii.add(currentIndex + 1, radius);
                modes.add(currentIndex + 1, MODE_WAND);
                squares.add(currentIndex + 1, squareBrush);
                lassoOutsides.add(currentIndex + 1, lassoOutside);
                currentIndex++;
                clearRedoHistory();
                // Makes the next onDraw hold back any leftover brush path for one frame.
                refresh = true;

                Log.i("testing", "Time : " + targetColor + "  " + currentIndex + "   " + paths.size());
            }
            invalidate();
            filling = false;
        }
    }

    /**
     * Mode of the last applied entry, or NO_MODE when nothing is applied, for example after every
     * entry has been undone.
     */
    public int getLastChangeMode() {
        if (currentIndex < 0) return NO_MODE;
        return modes.get(currentIndex);
    }

    float startX;
    Bitmap workingBitmap = null;

    public void setUndoRedoListener(final UndoRedoListener undoRedoListener) {
        this.undoRedoListener = undoRedoListener;
    }

    public boolean squareBrush = false;
    //Erase Paint
    Paint erasePaint = new Paint();

    //Circle on move
    Paint circlePaint = new Paint();

    private boolean touchEnabled = true;
    private boolean pathDirty = false;

    /**
     * Builds a fresh paint for one entry from its mode, radius and brush shape, replacing the
     * erasePaint field. A square brush path is a set of rectangles, so it is filled and gets no
     * stroke width; a round brush path is a polyline stroked at the radius width with round ends.
     * Erase clears pixels through CLEAR, with a blur of blurRadius softening the edge; restore
     * paints through bitmapShader.
     */
    private Paint getErasePaint(int mode, int radius, boolean square) {
        erasePaint = new Paint();
        erasePaint.setAlpha(0x00000000);
        if (square) {
            erasePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            erasePaint.setStrokeJoin(Paint.Join.MITER);
            erasePaint.setStrokeCap(Paint.Cap.SQUARE);
        } else {
            erasePaint.setStyle(Paint.Style.STROKE);
            erasePaint.setStrokeJoin(Paint.Join.ROUND);
            erasePaint.setStrokeCap(Paint.Cap.ROUND);
            erasePaint.setStrokeWidth(radius);
        }
        erasePaint.setAntiAlias(true);
        if (mode == MODE_ERASE) {

            erasePaint.setColor(Color.TRANSPARENT);
            erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            erasePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        if (mode == MODE_RESTORE) {
            erasePaint.setColor(Color.WHITE);
            erasePaint.setShader(bitmapShader);
        }
        return erasePaint;
    }

    Paint brushPaint = new Paint();
    Paint dashPaint = new Paint();
    int strokeWidthPx = Utls.dpToPx(getContext(), 2);

    /**
     * context must be an Activity: it is cast to read the display width, so any other context
     * throws ClassCastException.
     */
    private void init(Context context) {
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        radius = Utls.dpToPx(this.context, radius);
        radiusDp = Utls.dpToPx(getContext(), radius);
        circleSize = Utls.dpToPx(getContext(), 50);
        circleSizeDp = Utls.dpToPx(getContext(), 50);
        erasePaint.setAlpha(0x00000000);
        erasePaint.setColor(Color.TRANSPARENT);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);

        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        erasePaint.setAntiAlias(true);
        erasePaint.setStrokeWidth(scaleValue(radiusDp, scale));

        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setColor(Color.GREEN);
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.MITER);
        brushPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.GREEN);
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.MITER);
        dashPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
        // Dashes of 10 on and 20 off draw the open lasso outline in onDraw.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
    }

    /**
     * Both constructors call init, so the Activity requirement applies to code-created and
     * inflated views alike.
     */
    public DrawerCutBlurView(Context context) {
        super(context);
        init(context);
    }

    public DrawerCutBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Per-entry side flag for drawPathOnCanvas: true clears the pixels the loop covers, false
     * keeps only those. It is stored for every entry but read only for MODE_LASSO entries.
     */
    public ArrayList<Boolean> lassoOutsides = new ArrayList<>();

    /**
     * Applies a closed loop to workingBitmap through canvas, then sets lassoIdle so onDraw stops
     * showing the dashed outline.
     */
    private void drawPathOnCanvas(Path mPath, boolean lassoOutside) {
        Log.i("testings", lassoOutside + " New PAth false " + mPath.isEmpty());
        if (lassoOutside) {
            Paint lassoPaint = new Paint();
            {
                lassoPaint.setAntiAlias(true);
                lassoPaint.setColor(Color.TRANSPARENT);
                lassoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                lassoPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            }
            // A fully transparent colour in SRC_IN mode gives the covered pixels alpha 0, clearing
            // the inside of the loop with an edge softened by blurRadius.
            canvas.drawPath(mPath, lassoPaint);
        } else {
            // The copy must exist before the canvas is cleared below, since it is then the only
            // source of the pixels to keep.
            Bitmap dest = workingBitmap.copy(workingBitmap.getConfig(), true);
            Canvas c = new Canvas(dest);
            c.drawBitmap(workingBitmap, 0, 0, null);
            // The bitmap is cleared and the loop drawn opaque as a mask; drawing dest with SRC_IN
            // afterwards keeps its pixels only where the mask has alpha, so everything outside the
            // loop ends up transparent.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            //Full black Mask
            Paint maskPaint = new Paint();
            {
                maskPaint.setAntiAlias(true);
                maskPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            }
            canvas.drawPath(mPath, maskPaint);
            //Composing
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            //drawing on  canvas
            canvas.drawBitmap(dest, 0, 0, maskPaint);
            dest.recycle();
        }
        lassoIdle = true;
    }

    /**
     * Replays entries 0 to currentIndex in order onto the canvas. The caller must first reset the
     * canvas to the original bitmap, or the edits would be applied twice. MODE_WAND entries hold
     * the filled pixels as a path, which is cleared again.
     */
    private void redrawHistory() {
        // Each entry is replayed with its own stored radius, shape and side flag, so later brush
        // changes never alter past edits.
        for (int index = 0; index <= currentIndex; index++) {
            if (modes.get(index) == MODE_ERASE || modes.get(index) == MODE_RESTORE) {
                // A copy is drawn because path.reset() below would otherwise empty the stored
                // entry.
                path = new Path(paths.get(index));
                erasePaint = getErasePaint(modes.get(index), radii.get(index), squares.get(index));
                canvas.drawPath(path, erasePaint);
                path.reset();
            }
            if (modes.get(index) == MODE_LASSO) {
                Log.i("testings", " onDraw Lassoo ");
                drawPathOnCanvas(new Path(paths.get(index)), lassoOutsides.get(index));
            }
            // Wand entries are FillTask's one-pixel squares; a CLEAR paint with the default fill
            // style empties those pixels again.
            if (modes.get(index) == MODE_WAND) {
                Paint wandPaint = new Paint();
                wandPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPath(paths.get(index), wandPaint);
            }
        }
    }

    /**
     * With currentIndex -1 the loop in clearNextChanges deletes every entry, leaving nothing to
     * undo or redo; the image itself is not reset.
     */
    public void resetIndex() {
        currentIndex = -1;
        clearNextChanges();
    }

    /**
     * Attaches or detaches this view as its own listener; setImageBitmap re-attaches it while
     * touchEnabled is true.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
        if (touchEnabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    /**
     * The same trimming as clearRedoHistory, except undo is reported active only while an entry
     * remains applied. Callers insert the new entry and advance currentIndex first, so only the
     * stale redo entries after it are removed.
     */
    private void clearNextChanges() {
        int totalSize = paths.size();
        Log.i("testings", "ClearNextChange Curindx " + currentIndex + " Size " + totalSize);
        // Removes everything after the current index, one entry at a time
        for (int indx = currentIndex + 1; indx < totalSize; ) {
            Log.i("testings", " indx " + indx);
            paths.remove(indx);
            radii.remove(indx);
            modes.remove(indx);
            squares.remove(indx);
            lassoOutsides.remove(indx);
            totalSize = paths.size();
        }
        if (undoRedoListener != null) {
            undoRedoListener.updateUndo(currentIndex >= 0, currentIndex + 1);
            undoRedoListener.updateRedo(false, modes.size() - (currentIndex + 1));
        }
        if (actionListener != null) {
            actionListener.onModeChanged(mode);
        }
    }

    /**
     * Undo rebuilds rather than reverses: the image is reset from originalBitmap, currentIndex
     * drops by one and entries 0 to the new index are replayed, so with three applied it replays
     * entries 0 and 1. The reset happens even when nothing is applied, and a loop waiting for
     * endLasso is abandoned.
     */
    public void undo() {
        lassoActive = false;
        setImageBitmap(originalBitmap);
        Log.i("testings", "Performing UNDO Curindx " + currentIndex + "  " + paths.size());
        if (currentIndex >= 0) {
            currentIndex--;
            redrawHistory();
            Log.i("testings", " Curindx " + currentIndex + "  " + paths.size());
            if (undoRedoListener != null) {
                undoRedoListener.updateUndo(true, currentIndex + 1);
                undoRedoListener.updateRedo(true, modes.size() - (currentIndex + 1));
            }
            if (currentIndex < 0) {
                if (undoRedoListener != null)
                    undoRedoListener.updateUndo(false, currentIndex + 1);
            }
        }
    }

    public boolean lassoOutside = true;

    /**
     * Does nothing unless a lasso ACTION_UP has set lassoActive. The first call for a new loop
     * saves lassoBackup, applies the loop and records it. Later calls for the same loop restore
     * lassoBackup, apply it with the new side and rewrite that entry's flag, so switching sides
     * adds no entries.
     */
    public void endLasso(boolean lassoOutside) {
        this.lassoOutside = lassoOutside;
        if (!lassoActive) return;
        Log.i("testings", " draw lassso   on up ");
        if (pathStarted) {
            lassoBackup = workingBitmap.copy(workingBitmap.getConfig(), true);
            drawPathOnCanvas(lassoPath, this.lassoOutside);
            paths.add(currentIndex + 1, new Path(lassoPath));
            radii.add(currentIndex + 1, radius);
            modes.add(currentIndex + 1, mode);
            squares.add(currentIndex + 1, squareBrush);
            lassoOutsides.add(currentIndex + 1, this.lassoOutside);

            currentIndex++;
            clearNextChanges();
            invalidate();
            pathStarted = false;
        } else {
            Log.i("testings", " New PAth false ");
            setImageBitmap(lassoBackup);
            drawPathOnCanvas(lassoPath, this.lassoOutside);
            lassoOutsides.set(currentIndex, this.lassoOutside);
        }
    }

    /**
     * Acts only when an entry exists after currentIndex; like undo it resets from originalBitmap
     * and replays entries 0 to the new index. Redo stays reported active until the last entry is
     * reapplied.
     */
    public void redo() {
        lassoActive = false;
        Log.i("testings", (currentIndex + 1 >= paths.size()) + " Curindx " + currentIndex + " " + paths.size());
        if (currentIndex + 1 < paths.size()) {
            setImageBitmap(originalBitmap);
            currentIndex++;
            redrawHistory();
            if (undoRedoListener != null) {
                undoRedoListener.updateUndo(true, currentIndex + 1);
                undoRedoListener.updateRedo(true, modes.size() - (currentIndex + 1));
            }
            if (currentIndex + 1 >= paths.size()) {
                if (undoRedoListener != null)
                    undoRedoListener.updateRedo(false, modes.size() - (currentIndex + 1));
            }
        }
    }

    /**
     * A mutable copy, so later edits to workingBitmap leave the returned bitmap unchanged.
     */
    public Bitmap getFinalBitmap() {
        return workingBitmap.copy(workingBitmap.getConfig(), true);
    }

    public int getMODE() {
        return mode;
    }

    /**
     * Returns the value given to setOffset, not the converted offsetPx used for drawing.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * True from a lasso ACTION_DOWN until endLasso records that loop.
     */
    public boolean getPathIs() {
        return pathStarted;
    }

    private void drawCursor(float touchx, float touchy, float pointerX, float pointerY, Paint paint, boolean circle) {
    }

    float touchX = 100;
    float touchY = 100;
    /**
     * Radius of the BlurMaskFilter used by erasing and both lasso branches, so their edges fade
     * instead of cutting sharply.
     */
    float blurRadius = 100;
    /**
     * Divides a size by scale: with scale 2, a size of 36 becomes 18; with scale 1 sizes pass
     * through.
     */
    public float scaleValue(int size, float scale) {
        return (size / scale);
    }

    /**
     * Every touch y is reduced by offsetPx, so edits land above the finger, while onDraw marks the
     * finger itself with a dot at touchY + offsetPx.
     */
    private int offsetPx = 200;
    private int offset = 200;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Null is ignored. The first non-null bitmap becomes originalBitmap and is never replaced, so
     * undo and redo always rebuild from it. Each call makes a new mutable workingBitmap of the
     * same size and config, draws the given bitmap into it through a new canvas and shows
     * workingBitmap, so drawing on canvas appears after invalidate.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (originalBitmap == null) {
                originalBitmap = bitmap.copy(bitmap.getConfig(), true);
            }
            this.bitmapWidth = bitmap.getWidth();
            this.bitmapHeight = bitmap.getHeight();
            workingBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, bitmap.getConfig());
            canvas = new Canvas();
            canvas.setBitmap(workingBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            if (touchEnabled) setTouchEnabled(touchEnabled);
            super.setImageBitmap(workingBitmap);
        }
    }

    /**
     * Diameter of the wand and lasso cursor circle and length of its cross lines.
     */
    private int circleSize = 18;
    private int circleSizeDp = 18;
    /**
     * Leaving the wand frees wandBackup; leaving the lasso hides the outline, stops endLasso from
     * acting and frees lassoBackup, so an unapplied loop is lost.
     */
    public void setMODE(int mode) {
        this.mode = mode;
        if (mode != MODE_WAND && wandBackup != null) {
            wandBackup.recycle();
            wandBackup = null;
        }
        if (mode != MODE_LASSO) {
            lassoIdle = true;
            lassoActive = false;
            if (lassoBackup != null) {
                lassoBackup.recycle();
                lassoBackup = null;
            }
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
        // The offset is passed through Utls.dpToPx and then scaled, like the other sizes.
        offsetPx = (int) scaleValue(Utls.dpToPx(context, offset), scale);
        refresh = true;
    }

    /**
     * Only later strokes change; applied entries keep the radius stored in radii.
     */
    public void setRadius(int radius) {
        radiusDp = Utls.dpToPx(getContext(), radius);
        this.radius = (int) scaleValue(radiusDp, scale);
        refresh = true;
    }

    /**
     * Only later fills use the new value; a recorded fill is not recomputed.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
        if (currentIndex >= 0)
            Log.i("testings", " Threshold " + threshold + "  " + (modes.get(currentIndex) == MODE_WAND));
    }

    /**
     * lassoActive gates endLasso, lassoIdle true hides the dashed outline, and pathStarted tells
     * endLasso whether the loop is new or being re-applied.
     */
    private boolean lassoActive = false;
    private boolean lassoIdle = true;
    private boolean pathStarted = false;
    public ArrayList<Integer> modes = new ArrayList<>();

    /**
     * undoSize is the number of applied entries, currentIndex + 1; remainingUndoSize is the number
     * after currentIndex that redo can reapply.
     */
    public interface UndoRedoListener {
        void updateUndo(boolean activeUndoButton, int undoSize);

        void updateRedo(boolean activeRedoButton, int remainingUndoSize);
    }

    /**
     * Static, so every instance of this view shares the colour under the last wand tap.
     */
    private static int selectedColor;

    Bitmap lassoBackup = null;
    /**
     * Index into the array filled by getPixels with stride bitmapWidth.
     */
    public int pixelIndex(int x, int y, int bitmapWidth) {
        return x + y * bitmapWidth;
    }

    public boolean defaultEnabled = true;
    public boolean defaultVisible = true;
    public boolean defaultActive = true;
    Path lassoPath = new Path();
    public float defaultRadius = 8;
    public float defaultRatio = 0.5f;

    /**
     * Two canvases are in use: the parameter is the view's own canvas and gets only the cursor,
     * which is not kept; this.canvas draws into workingBitmap, where edits persist. A stroke in
     * progress is written into workingBitmap here, not in onTouch, and the whole growing path is
     * drawn again after each touch event.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (this.canvas == null) {
            return;
        }

        // While refresh is set, the pending stroke waits: pathDirty stays true, so the next onDraw
        // draws it.
        if (!refresh && pathDirty) {
            erasePaint = getErasePaint(mode, radius, squareBrush);
            if (path != null) this.canvas.drawPath(path, erasePaint);
            pathDirty = false;
        }
        if (mode == MODE_WAND) {
            circlePaint = new Paint();
            circlePaint.setColor(Color.GREEN);
            brushPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
            canvas.drawCircle(touchX, touchY, circleSize / 2, brushPaint);
            // The small dot marks the finger itself, offsetPx below the circle that shows where
            // the edit lands.
            canvas.drawCircle(touchX, touchY + offsetPx, scaleValue(Utls.dpToPx(getContext(), 7), scale), circlePaint);
            circlePaint.setStrokeWidth(scaleValue(Utls.dpToPx(getContext(), 1), scale));
            canvas.drawLine(touchX - circleSize / 2, touchY, touchX + circleSize / 2, touchY, circlePaint);
            canvas.drawLine(touchX, touchY - circleSize / 2, touchX, touchY + circleSize / 2, circlePaint);
            lassoIdle = true;
        }
        if (mode == MODE_LASSO) {
            circlePaint = new Paint();
            circlePaint.setColor(Color.GREEN);
            brushPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
            canvas.drawCircle(touchX, touchY, circleSize / 2, brushPaint);
            canvas.drawCircle(touchX, touchY + offsetPx, scaleValue(Utls.dpToPx(getContext(), 7), scale), circlePaint);
            circlePaint.setStrokeWidth(scaleValue(Utls.dpToPx(getContext(), 1), scale));
            canvas.drawLine(touchX - circleSize / 2, touchY, touchX + circleSize / 2, touchY, circlePaint);
            canvas.drawLine(touchX, touchY - circleSize / 2, touchX, touchY + circleSize / 2, circlePaint);
            // The loop is shown only from a lasso touch-down until drawPathOnCanvas, setMODE or
            // wand drawing sets lassoIdle back to true.
            if (!lassoIdle) {
                dashPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
                canvas.drawPath(lassoPath, dashPaint);
            }
        }

        if (mode == MODE_ERASE || mode == MODE_RESTORE) {
            {
                circlePaint = new Paint();
                circlePaint.setColor(Color.GREEN);
                brushPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
                // The square cursor has side radius, matching the rectangles stamped into the
                // path; the round one has diameter radius, matching the stroke width.
                if (squareBrush) {
                    canvas.drawRect(touchX - radius / 2, touchY - radius / 2, touchX + radius / 2, touchY + radius / 2, brushPaint);
                } else {
                    canvas.drawCircle(touchX, touchY, radius / 2, brushPaint);
                }
                canvas.drawCircle(touchX, touchY + offsetPx, scaleValue(Utls.dpToPx(getContext(), 7), scale), circlePaint);
            }

        }
        // refresh holds back the pending stroke for one frame only.
        refresh = false;
    }

    public boolean refresh = false;

    /**
     * Only single-pointer events edit, and mode decides how. Each y is shifted up by offsetPx
     * first, so cursor, path and hit test share one point. Actions other than down, move and up
     * return false in lasso, erase and restore modes, skipping the final invalidate; every other
     * event returns true.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (event.getPointerCount() == 1) {
            if (actionListener != null) actionListener.onAction(event.getAction());
            if (mode == MODE_WAND) {
                lassoIdle = false;
                touchX = event.getX();
                touchY = event.getY() - offsetPx;
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // The bounds check keeps getPixel inside the bitmap; a tap released
                        // outside it starts no fill.
                        if (touchX >= 0 && touchY >= 0 && touchX < workingBitmap.getWidth() && touchY < workingBitmap.getHeight()) {
                            point = new Point((int) touchX, (int) touchY);
                            selectedColor = workingBitmap.getPixel((int) touchX, (int) touchY);

                            // A tap released while a fill is still running is ignored.
                            if (!filling) {
                                filling = true;
                                FillTask fillTask = new FillTask(selectedColor);
                                fillTask.execute();
                            }
                        }

                        break;
                }

            }

            if (mode == MODE_LASSO) {
                touchX = event.getX();
                touchY = event.getY() - offsetPx;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Marks the loop as new, so the next endLasso records it instead of
                        // re-applying the previous one.
                        pathStarted = true;

                        lassoIdle = false;
                        this.startX = touchX;
                        this.startY = touchY;
                        lassoPath = new Path();
                        lassoPath.moveTo(touchX, touchY);
                        invalidate();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        lassoPath.lineTo(touchX, touchY);
                        invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        // The loop is closed back to its start point; nothing is cut until
                        // endLasso applies it.
                        lassoPath.lineTo(touchX, touchY);
                        lassoPath.lineTo(startX, startY);
                        lassoActive = true;
                        invalidate();
                        if (actionListener != null) actionListener.onModeChanged(5);
                        break;
                    default:
                        return false;
                }
            }
            if (mode == MODE_ERASE || mode == MODE_RESTORE) {
                int halfRadius = radius / 2;
                touchX = event.getX();
                touchY = event.getY() - offsetPx;
                // Asks the next onDraw to draw the current path into workingBitmap.
                pathDirty = true;
                brushPaint.setStrokeWidth(scaleValue(strokeWidthPx, scale));
                drawCursor(touchX, touchY, event.getRawX(), event.getRawY(), brushPaint, true);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        erasePaint.setStrokeWidth(radius);
                        path = new Path();
                        // A square brush stamps a radius-wide rectangle at each touch point; a
                        // round brush joins the points with lines.
                        if (squareBrush) {
                            path.addRect(touchX - halfRadius, touchY - halfRadius, touchX + halfRadius, touchY + halfRadius, Path.Direction.CW);
                        } else {
                            path.moveTo(touchX, touchY);
                        }
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (path != null) {
                            Log.e("movetest", " In Action Move " + touchX + " " + touchY);
                            if (squareBrush) {
                                path.addRect(touchX - halfRadius, touchY - halfRadius, touchX + halfRadius, touchY + halfRadius, Path.Direction.CW);
                            } else {
                                path.lineTo(touchX, touchY);
                            }
                            // Marks that the stroke has moved, which the multi-touch branch below
                            // uses to decide whether to keep it.
                            pendingPath = true;
                            invalidate();
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        drawCursor(touchX, touchY, event.getRawX(), event.getRawY(), brushPaint, false);
                        if (path != null) {
                            if (squareBrush) {
                                path.addRect(touchX - halfRadius, touchY - halfRadius, touchX + halfRadius, touchY + halfRadius, Path.Direction.CW);
                            } else {
                                path.lineTo(touchX, touchY);
                            }
                            invalidate();
                        }
                        if (path != null) {

                            // A copy is stored because path is reset next; the entry goes right
                            // after currentIndex, and clearNextChanges then removes the redo
                            // entries beyond it.
                            paths.add(currentIndex + 1, new Path(path));
                            radii.add(currentIndex + 1, radius);
                            modes.add(currentIndex + 1, mode);
                            squares.add(currentIndex + 1, squareBrush);
                            lassoOutsides.add(currentIndex + 1, lassoOutside);
                            path.reset();
                            currentIndex++;
                            clearNextChanges();
                            path = null;
                        }

                        break;
                    default:
                        return false;
                }
            }

        }

        // When a second finger interrupts a stroke, a stroke that has moved is committed here as a
        // history entry. Otherwise the leftover path is discarded, so the next ACTION_DOWN starts a
        // new one.
        if (path != null && event.getPointerCount() != 1) {
            if (pendingPath && (mode == MODE_ERASE || mode == MODE_RESTORE)) {
                int halfRadius = radius / 2;
                if (squareBrush) {
                    path.addRect(touchX - halfRadius, touchY - halfRadius, touchX + halfRadius, touchY + halfRadius, Path.Direction.CW);
                } else {
                    path.lineTo(touchX, touchY);
                }

                invalidate();
                paths.add(currentIndex + 1, new Path(path));
                radii.add(currentIndex + 1, radius);
                modes.add(currentIndex + 1, mode);
                squares.add(currentIndex + 1, squareBrush);
                lassoOutsides.add(currentIndex + 1, lassoOutside);
                path.reset();
                currentIndex++;
                clearNextChanges();
                path = null;
                pendingPath = false;
            } else {
                path.reset();
                invalidate();
                path = null;
            }
        }
    // Redraws the cursor after every event, including ones that changed no pixels.
    invalidate();
        drawCursor(touchX, touchY, event.getRawX(), event.getRawY(), brushPaint, false);
        return true;
    }

    /**
     * Set by a moving stroke and cleared only when the multi-touch branch commits a stroke.
     */
    boolean pendingPath = false;
}
