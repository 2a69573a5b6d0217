/*
 * An ImageView that turns the pixels under each finger stroke transparent and keeps the finished
 * strokes for undo and redo. setImageBitmap saves a mutable copy as the restore point and shows a
 * second bitmap whose Canvas is painted with a CLEAR-mode paint. onTouchEvent builds a Path from
 * touch-down to lift, then inserts it and its brush width just past historyIndex and trims
 * everything later. undo and redo rebuild from the restore point by replaying the leading strokes
 * in order, and onDraw replays every active stroke whenever no finger is down. An UndoRedoListener
 * is told after each change whether undo and redo are available and how many steps each has.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class DrawerBlurEraserView extends ImageView {

  Paint strokePaint;
  int brushWidth = 5;
  Context context;
  Path fullPath = new Path();
  /**
   * The ring's position; isFirstPoint stays true until ACTION_UP, so every move updates it and the
   * ring follows the finger.
   */
  int anchorX = 0;
  int anchorY = 0;
  boolean isFirstPoint = true;
  boolean isDrawing = false;
  int previewSize = 5;
  int offsetX = 0;
  int offsetY = 0;
  Path currentPath = new Path();

  int touchX = 0;
  int touchY = 0;
  /**
   * brushWidths, paths and historyCounts stay the same length and index-aligned per stroke;
   * historyIndex is the last active stroke, -1 when none, and entries beyond it are redo steps.
   */
  private ArrayList<Integer> brushWidths = new ArrayList<>();
  private ArrayList<Path> paths = new ArrayList<>();
  private int historyIndex = -1;
  private ArrayList<Integer> historyCounts = new ArrayList<>();


  Paint eraserPaint;
  Canvas canvas;
  float strength;
  ImageView targetView;
  Bitmap drawingBitmap;
  private UndoRedoListener listener;
  private Bitmap originalBitmap;
  Bitmap sourceBitmap;

  public DrawerBlurEraserView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setDither(true);
    strokePaint.setColor(0xFF00FF00); // Green
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(Utls.dpToPx(getContext(),1));

    eraserPaint = new Paint();
    // CLEAR ignores the paint's colour and makes every covered pixel of drawingBitmap fully
    // transparent.
    eraserPaint.setAlpha(0);
    eraserPaint.setColor(Color.TRANSPARENT);
    eraserPaint.setStyle(Paint.Style.STROKE);
    eraserPaint.setStrokeJoin(Paint.Join.ROUND);
    eraserPaint.setStrokeCap(Paint.Cap.ROUND);
    eraserPaint.setAntiAlias(true);
    eraserPaint.setAntiAlias(true);
    eraserPaint.setStrokeWidth(Utls.dpToPx(getContext(),brushWidth));
    eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

  }

  private void trimHistory() {

    // A new stroke is inserted at historyIndex + 1, which pushes older redo entries behind it;
    // removing them here means redo cannot restore them after new drawing.
    int count = paths.size();
    Log.i("testings"," Curindx "+historyIndex+" Size "+count);
    // drop every entry after the current history position
    for (int i = historyIndex + 1; count > i; ) {

      paths.remove(i);
      brushWidths.remove(i);
      historyCounts.remove(i);
      count = paths.size();


    }

    if (listener != null) {

      // After trimming nothing lies past historyIndex, so redo is switched off with a count of 0.
      listener.updateUndo(historyIndex >= 0,historyIndex+1);
      listener.updateRedo(false,historyCounts.size()-(historyIndex+1));

    }

  }

  /**
   * Lets trimHistory remove every stored stroke; the bitmap is left as it is, so pixels already
   * erased stay erased.
   */
  public void resetHistory() {
    historyIndex = -1;
    trimHistory();
  }

  /**
   * brushSize reaches eraserPaint only at the next ACTION_DOWN.
   */
  public void configure(Bitmap sourceBitmap, ImageView targetView, float strength, int brushSize, int previewSize, boolean eraseMode) {
    this.sourceBitmap = sourceBitmap;
    this.targetView = targetView;
    this.strength = strength;
    this.brushWidth = brushSize;
    this.previewSize = previewSize;
    invalidate();
  }

  public void undo() {
    // Starts over from the restore point and replays strokes 0 to historyIndex - 1, dropping the
    // last active one; with historyIndex 2, strokes 0 and 1 are redrawn and the index becomes 1,
    // while at -1 only the image is reset.
    setImageBitmap(originalBitmap);
    Log.e("undoChange", "" + historyIndex);
    int count = 0;
    for (int remaining = historyIndex; remaining > 0; remaining--) {
      currentPath = new Path(paths.get(count));
      eraserPaint.setStrokeWidth(Utls.dpToPx(getContext(), brushWidths.get(count)));
      canvas.drawPath(currentPath, eraserPaint);
      currentPath.reset();
      Log.i("testings",remaining+"  "+count+" "+brushWidths.get(count));
      count++;
    }
    if (historyIndex >= 0) {
      historyIndex--;
      if (listener != null) {
        listener.updateUndo(true,historyIndex+1);
        listener.updateRedo(true,historyCounts.size()-(historyIndex+1));
      }
      if (historyIndex < 0 && listener != null) {
        listener.updateUndo(false,historyIndex+1);

      }


    }

  }

  public void redo() {
    Log.e("redoChange", "" + paths.size());
    // Runs only if a stroke exists past historyIndex; with 2 of 4 strokes active it replays 3 on a
    // fresh copy and the redo count drops from 2 to 1.
    if (historyIndex + 1 < paths.size()) {
      setImageBitmap(originalBitmap);
      for (int i = 0; i <= historyIndex + 1; i++) {
        currentPath = new Path(paths.get(i));
        eraserPaint.setStrokeWidth(Utls.dpToPx(getContext(), brushWidths.get(i)));
        canvas.drawPath(currentPath, eraserPaint);
        currentPath.reset();
      }
      historyIndex++;
      if (listener != null) {
        listener.updateUndo(true,historyIndex+1);
        listener.updateRedo(true,historyCounts.size()-(historyIndex+1));
      }

      if(historyIndex+1 >= paths.size() && listener != null){
        listener.updateRedo(false,historyCounts.size()-(historyIndex+1));

      }
    }
  }

  @Override
  public void onDraw(Canvas c) {
    super.onDraw(c);
    if (isDrawing) {
      // canvas exists only after setImageBitmap got a non-null bitmap; brushWidth / 2 is integer
      // division, so a width of 5 passes 2 to Utls.dpToPx.
      canvas.drawPath(currentPath, eraserPaint);
      c.drawCircle(anchorX, anchorY, Utls.dpToPx(context, brushWidth / 2), strokePaint);

    } else if (historyIndex >= 0) {
      // Replaying every frame gives the same image, since clearing already cleared pixels changes
      // nothing.
      for (int i = 0; i <= historyIndex; i++) {
        currentPath = new Path(paths.get(i));
        eraserPaint.setStrokeWidth(Utls.dpToPx(getContext(), brushWidths.get(i)));
        canvas.drawPath(currentPath, eraserPaint);
        currentPath.reset();

      }
    }

  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

  }

  @Override
  public boolean onTouchEvent(MotionEvent m) {

    float pts[] = new float[2];

    pts[0] = m.getX();
    pts[1] = m.getY();

    touchX = (int) m.getX();
    touchY = (int) m.getY();

    switch (m.getAction()) {
      case MotionEvent.ACTION_MOVE: {


        if (isFirstPoint) {
          anchorX = (int) pts[0];
          anchorY = (int) pts[1];
        }
        currentPath.lineTo(touchX, touchY);
        fullPath.lineTo(touchX, touchY);
        break;
      }
      case MotionEvent.ACTION_UP: {
        currentPath.lineTo(touchX, touchY);
        fullPath.lineTo(touchX, touchY);
        if (isFirstPoint) {
          anchorX = (int) pts[0];
          anchorY = (int) pts[1];
          isFirstPoint = false;
        }
        invalidate();
        // A copy is stored because currentPath is reset two lines later.
        paths.add(historyIndex + 1, new Path(currentPath));
        brushWidths.add(historyIndex + 1, brushWidth);
        currentPath.reset();
        historyIndex += 1;
        isDrawing = false;
        // Appends the new stroke count so historyCounts keeps the same size as paths for the
        // listener's totals.
        historyCounts.add(historyIndex + 1);
        trimHistory();

        return true;
      }
      case MotionEvent.ACTION_DOWN: {
        eraserPaint.setStrokeWidth(Utls.dpToPx(getContext(), brushWidth));
        isFirstPoint = true;
        currentPath = new Path();
        currentPath.moveTo(touchX, touchY);
        fullPath.moveTo(touchX, touchY);
        isDrawing = true;
        break;
      }
      // Other actions, such as cancel, return without committing the stroke or redrawing.
      default:
        return true;
    }

    invalidate();
    return true;
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    if (bitmap != null) {
      // A null bitmap leaves the restore point, canvas and shown image unchanged.
      originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
      drawingBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
      canvas = new Canvas(drawingBitmap);
      canvas.drawBitmap(originalBitmap, 0, 0, null);
      super.setImageBitmap(drawingBitmap);
    }
  }

  public void setUndoRedoListener(UndoRedoListener listener) {
    this.listener = listener;
  }

  public interface UndoRedoListener {
    /**
     * visibility says whether the action is available; the int is how many steps it has.
     */
    void updateUndo(boolean visibility, int history);

    void updateRedo(boolean visibility, int historyChange);
  }

}
