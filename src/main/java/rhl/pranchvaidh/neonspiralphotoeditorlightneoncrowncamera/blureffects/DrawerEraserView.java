/*
 * An ImageView that makes the pixels under each finger stroke transparent and keeps finished
 * strokes for undo and redo. setImageBitmap stores a mutable copy as the restore point and shows a
 * second bitmap that a CLEAR-mode canvas writes into. A stroke runs from ACTION_DOWN to ACTION_UP;
 * its Path and brush width are then inserted just past historyIndex and later entries are trimmed.
 * undo and redo redraw from the restore point by replaying the leading strokes, onDraw replays
 * active strokes when idle, and an UndoRedoListener hears whether each action is available and its
 * step count.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.blureffects;

import android.annotation.SuppressLint;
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

@SuppressLint("AppCompatCustomView")
public class DrawerEraserView extends ImageView {

  Paint circlePaint;
  int brushWidth = 5;
  Context context;
  Path fullPath = new Path();
  /**
   * Set on ACTION_DOWN and on every move, because isFirstPoint stays true until ACTION_UP, so the
   * brush ring tracks the finger.
   */
  int anchorX = 0;
  int anchorY = 0;
  boolean isFirstPoint = true;
  boolean isDrawing = false;
  int previewSize = 5;
  int offsetX = 0;
  int offsetY = 0;
  Path currentPath = new Path();

  /**
   * The three lists are index-aligned per stroke; historyIndex is the last active stroke, -1 when
   * none, and later entries are redo steps.
   */
  private ArrayList<Integer> brushWidths = new ArrayList<>();
  private ArrayList<Path> paths = new ArrayList<>();
  private int historyIndex = -1;
  private ArrayList<Integer> historyCounts = new ArrayList<>();


  Paint eraserPaint;
  float strength;
  Bitmap drawingBitmap;
  private UndoRedoListener listener;
  private Bitmap originalBitmap;
  Canvas canvas;

  public DrawerEraserView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    circlePaint = new Paint();
    circlePaint.setAntiAlias(true);
    circlePaint.setDither(true);
    circlePaint.setColor(0xFF00FF00); // Green
    circlePaint.setStyle(Paint.Style.STROKE);
    circlePaint.setStrokeWidth(Utls.dpToPx(getContext(),1));

    eraserPaint = new Paint();
    // CLEAR ignores colour and alpha and clears every covered pixel; round joins and caps give
    // strokes rounded ends.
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

    // New strokes are inserted at historyIndex + 1, pushing old redo entries back; they are
    // removed so redo cannot return after fresh drawing.
    int count = paths.size();

    Log.i("testings"," Curindx "+historyIndex+" Size "+count );

    // drop every entry after the current history position
    for (int i = historyIndex + 1; count > i; ) {

      paths.remove(i);
      historyCounts.remove(i);
      brushWidths.remove(i);
      count = paths.size();

    }

    if (listener != null) {

      // Nothing remains past historyIndex, so redo is switched off with a count of 0.
      listener.updateUndo(historyIndex >= 0,historyIndex+1);
      listener.updateRedo(false,historyCounts.size()-(historyIndex+1));

    }

  }

  /**
   * Removes all stored strokes; the bitmap is not restored.
   */
  public void resetHistory() {
    historyIndex = -1;
    trimHistory();
  }

  public void configure(Bitmap bitmap, ImageView targetView, float strength, int brushSize, int previewSize, boolean eraseMode) {
    Log.e("width now 1", "" + bitmap.getWidth() + " ," + bitmap.getHeight());
    this.strength = strength;
    this.brushWidth = brushSize;
    this.previewSize = previewSize;

    // Only in erase mode does the bitmap become the shown image and new restore point; otherwise
    // just the stored brush settings change.
    if (eraseMode) {
      setImageBitmap(bitmap);
    }
    invalidate();
  }

  public void undo() {

    // Replays only the first historyIndex strokes on a fresh copy; with historyIndex 3, strokes 0
    // to 2 are drawn and the index becomes 2.
    setImageBitmap(originalBitmap);
    Log.e("undoChange", "" + historyIndex);
    int strokeIndex = 0;

    for (int i = historyIndex; i > 0; i--) {
      currentPath = new Path(paths.get(strokeIndex));
      eraserPaint.setStrokeWidth(Utls.dpToPx(getContext(), brushWidths.get(strokeIndex)));
      canvas.drawPath(currentPath, eraserPaint);
      currentPath.reset();
      Log.i("testings",i+"  "+strokeIndex+" "+brushWidths.get(strokeIndex));
      strokeIndex++;
    }
    // At historyIndex -1 only the image reset happens and the listener is not called.
    if (historyIndex >= 0) {
      historyIndex--;
      if (listener != null) {
        listener.updateUndo(true,historyIndex+1);
        listener.updateRedo(true,historyCounts.size()-(historyIndex+1));
      }
      if (historyIndex< 0 && listener != null) {
        listener.updateUndo(false,historyIndex+1);

      }


    }

  }

  public void redo() {
    // Replays strokes 0 through historyIndex + 1; e.g. with 2 of 4 strokes active, 3 are drawn and
    // the redo count drops from 2 to 1.
    if (historyIndex + 1 < paths.size()) {
      int i;
      setImageBitmap(originalBitmap);
      for (i = 0; i <= historyIndex + 1; i++) {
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
      // canvas exists only after a non-null setImageBitmap; brushWidth / 2 is integer division, so
      // 5 passes 2 to Utls.dpToPx.
      canvas.drawPath(currentPath, eraserPaint);
      c.drawCircle(anchorX, anchorY, Utls.dpToPx(context,brushWidth / 2), circlePaint);

    } else if (historyIndex >= 0) {
      // Redrawing every active stroke each frame is harmless, since clearing cleared pixels
      // changes nothing.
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

    // Touch coordinates are truncated to whole pixels before going into the paths.
    float touchX = (int) m.getX();

    float touchY = (int) m.getY();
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
        fullPath.lineTo(touchX, touchY);
        currentPath.lineTo(touchX, touchY);
        if (isFirstPoint) {
          anchorX = (int) pts[0];
          anchorY = (int) pts[1];
          isFirstPoint = false;
        }
        invalidate();
        // Stored as a copy because currentPath is reset right after.
        paths.add(historyIndex + 1, new Path(currentPath));
        brushWidths.add(historyIndex + 1, brushWidth);
        currentPath.reset();
        historyIndex += 1;
        isDrawing = false;
        // Keeps historyCounts the same size as paths, which the listener's totals rely on.
        historyCounts.add(historyIndex + 1);
        trimHistory();

        return true;
      }
      case MotionEvent.ACTION_DOWN: {
        // The width is fixed at touch-down, so a new brushSize applies from the next stroke.
        eraserPaint.setStrokeWidth(Utls.dpToPx(getContext(), brushWidth));
        anchorX = (int) pts[0];
        anchorY = (int) pts[1];
        currentPath = new Path();
        currentPath.moveTo(touchX, touchY);
        // The 1 px segment makes a tap without movement still erase a round dot.
        currentPath.lineTo(1.0f + touchX, 1.0f + touchY);
        fullPath.moveTo(touchX, touchY);
        isDrawing = true;
        isFirstPoint = true;
        break;
      }
      // Other actions, such as cancel, neither commit the stroke nor redraw.
      default:
        return true;
    }

    invalidate();


    return true;
  }

  @Override
  public void setImageBitmap(Bitmap bitmap) {
    if (bitmap != null) {
      // A null bitmap is ignored, leaving the restore point and canvas as they were.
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
     * visibility tells whether the action is available; the int is how many steps it can take.
     */
    void updateUndo(boolean visibility, int history);

    void updateRedo(boolean visibility, int historyChange);
  }

}
