/*
 * An overlay View that lets the user place and size a circular focus area and shows the result in
 * another ImageView. Each draw paints a centre dot, a solid inner ring and a dashed outer ring,
 * then blurOutside builds a new bitmap from sourceBitmap with a soft-edged transparent disc at
 * that circle and gives it to targetView. onTouchEvent decides on ACTION_DOWN whether the centre,
 * the inner ring or the outer ring is dragged, applies the change on ACTION_MOVE, and on ACTION_UP
 * fades the markers out over two seconds. configure has to run before the first draw, since
 * blurOutside reads sourceBitmap and targetView.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.blureffects;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class DrawerCircleView extends View {

  Paint ringPaint;
  Paint dashPaint;
  Paint fillPaint;
  int innerRadius;
  int outerRadius;
  Context context;

  Path path;

  Bitmap sourceBitmap;
  ImageView targetView;

  boolean isDraggingCenter = false;
  boolean isDraggingOuter = false;
  boolean isDraggingInner = false;

  float centerX = 0;
  float centerY = 0;
  float lastTouchX = 0;
  float lastTouchY = 0;
  float blurRadius;
  /**
   * Upper bound for outerRadius: the larger half of the view's width or height minus 10 dp.
   */
  int maxRadius;
  float extraScale;

  ValueAnimator valueAnimator;
  Bitmap bitmap;

  public DrawerCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    path = new Path();

    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setDither(true);
    fillPaint.setColor(0xFF0000FF);
    fillPaint.setStyle(Paint.Style.FILL);

    ringPaint = new Paint();
    ringPaint.setAntiAlias(true);
    ringPaint.setDither(true);
    ringPaint.setColor(0xFF0000FF);
    ringPaint.setStyle(Paint.Style.STROKE);

    dashPaint = new Paint();
    dashPaint.setAntiAlias(true);
    dashPaint.setDither(true);
    dashPaint.setColor(0xFF0000FF);
    dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));
    dashPaint.setStyle(Paint.Style.STROKE);

    float strokeWidth = Utls.dpToPx(context,3);
    ringPaint.setStrokeWidth(strokeWidth);
    dashPaint.setStrokeWidth(strokeWidth);

    // getWidth and getHeight return 0 before layout, so the centre and maxRadius computed here are
    // overwritten in onSizeChanged.
    centerX = getWidth() / 2;
    centerY = getHeight() / 2;

    int halfWidth = getWidth() / 2;
    int halfHeight = getHeight() / 2;


    if (halfWidth > halfHeight) {

      maxRadius = halfWidth - Utls.dpToPx(context, 10);

    } else {

      maxRadius = halfHeight - Utls.dpToPx(context, 10);

    }
  }

  private Bitmap blurOutside(float x, float y) {

    // The feather width equals the ring gap; configure sets it to 30 and both drag cases keep it
    // above 30, so the BlurMaskFilter radius is at least 30, e.g. radius 100 gives inner 100,
    // outer 130, blur 30.
    blurRadius = outerRadius - innerRadius;
    Paint paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
    paint.setAntiAlias(true);

    Bitmap blurredBackground = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(blurredBackground);
    Path circlePath = new Path();
    // x and y are view coordinates used directly as bitmap pixels.
    circlePath.addCircle(x, y, outerRadius, Path.Direction.CW);
    c.drawPath(circlePath, paint);
    // With the blurred disc as destination, SRC_OUT keeps sourceBitmap only where the disc is
    // absent, so the circle turns transparent with a soft edge and the outside keeps the source
    // pixels.
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
    paint.setMaskFilter(null);
    c.drawBitmap(sourceBitmap, 0, 0, paint);


    targetView.setImageBitmap(blurredBackground);

    // The callers here ignore this return value; the visible effect comes only through targetView.
    return sourceBitmap;
  }

  private void startFadeAnimation() {
    // Every frame of the fade invalidates, so onDraw and blurOutside rerun throughout the two
    // seconds.
    valueAnimator = ValueAnimator.ofInt(255, 0);
    valueAnimator.setDuration(2000);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        ringPaint.setAlpha((Integer) animation.getAnimatedValue());
        dashPaint.setAlpha((Integer) animation.getAnimatedValue());
        fillPaint.setAlpha((Integer) animation.getAnimatedValue());
        invalidate();
      }
    });
    valueAnimator.start();
    valueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
  }

  public void configure(int radius, Bitmap sourceBitmap, ImageView targetView, float blurStrengthPercent, float extraScale) {
    this.innerRadius = radius;
    // Starts the ring gap at 30, the value the drag handlers never go below.
    this.outerRadius = radius + 30;
    this.sourceBitmap = sourceBitmap;
    this.targetView = targetView;
    this.extraScale = extraScale;
    invalidate();
  }

  @Override
  public void onDraw(Canvas cc) {

    // While the centre is dragged the circle follows the latest touch; a touch with x or y exactly
    // 0 falls back to centerX and centerY.
    if (isDraggingCenter && !isDraggingInner && !isDraggingOuter && (lastTouchX != 0.0 && lastTouchY != 0.0)) {
      cc.drawCircle(lastTouchX, lastTouchY, Utls.dpToPx(context, 10), fillPaint);
      cc.drawCircle(lastTouchX, lastTouchY, innerRadius, ringPaint);
      cc.drawCircle(lastTouchX, lastTouchY, outerRadius, dashPaint);
      blurOutside(lastTouchX, lastTouchY);
    } else {
      cc.drawCircle(centerX, centerY, Utls.dpToPx(context, 10), fillPaint);
      cc.drawCircle(centerX, centerY, innerRadius, ringPaint);
      cc.drawCircle(centerX, centerY, outerRadius, dashPaint);
      blurOutside(centerX, centerY);
    }


  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);


    // For a 1080 by 1920 view the centre becomes 540, 960 and maxRadius is 960 minus 10 dp.
    centerX = getWidth() / 2;
    centerY = getHeight() / 2;

    int halfWidth = getWidth() / 2;
    int halfHeight = getHeight() / 2;


    if (halfWidth > halfHeight) {

      maxRadius = halfWidth - Utls.dpToPx(context, 10);

    } else {

      maxRadius = halfHeight - Utls.dpToPx(context, 10);

    }


  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent m) {


    // During a centre drag this commits the previous event's position, so centerX and centerY
    // trail the finger by one event.
    if (lastTouchX != 0.0 && lastTouchY != 0.0 && isDraggingCenter) {

      centerX = lastTouchX;
      centerY = lastTouchY;
    }


    lastTouchX = m.getX();
    lastTouchY = m.getY();

    switch (m.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // A new touch stops any running fade and restores full opacity.
        if (valueAnimator != null) {
          valueAnimator.cancel();
        }
        ringPaint.setAlpha(0xff);
        dashPaint.setAlpha(0xff);
        fillPaint.setAlpha(0xff);
        float dx = lastTouchX - centerX;
        float dy = lastTouchY - centerY;

        double touchDistance = Math.sqrt(dx * dx + dy * dy);
        // A distance within 10 dp of 25 px selects a centre drag and moves the centre to the
        // touch; near the outer ring but not the inner one selects the outer ring; anything else,
        // even far away, resizes the inner ring. If Utls.dpToPx(context, 10) returned 30, every
        // distance below 55 would count as the centre.
        if (touchDistance > 25 - Utls.dpToPx(context, 10) && touchDistance < Utls.dpToPx(context, 10) + 25) {
          centerX = lastTouchX;
          centerY = lastTouchY;

          isDraggingCenter = true;
          isDraggingInner = false;
          isDraggingOuter = false;
        } else if ((touchDistance <= innerRadius - Utls.dpToPx(context, 10) || touchDistance >= innerRadius + Utls.dpToPx(context, 10)) && (touchDistance > outerRadius - Utls.dpToPx(context, 10) && touchDistance < outerRadius + Utls.dpToPx(context, 10))) {


          isDraggingCenter = false;
          isDraggingInner = false;
          isDraggingOuter = true;
        } else {
          isDraggingCenter = false;
          isDraggingInner = true;
          isDraggingOuter = false;
        }
        return true;
      case MotionEvent.ACTION_UP:
        if (isDraggingCenter) {
          isDraggingCenter = false;


        }
        if (isDraggingInner) {
          isDraggingInner = false;


        }
        if (isDraggingOuter) {
          isDraggingOuter = false;

        }

        startFadeAnimation();

        return true;
      case MotionEvent.ACTION_MOVE:
        ringPaint.setAlpha(0xff);
        dashPaint.setAlpha(0xff);
        fillPaint.setAlpha(0xff);
        dx = lastTouchX - centerX;
        dy = lastTouchY - centerY;

        double dragDistance = Math.sqrt(dx * dx + dy * dy);
        if (isDraggingInner) {
          int newInnerRadius = (int) dragDistance;
          // Keeps innerRadius more than 30 below outerRadius; otherwise the move is ignored.
          if (outerRadius - 30 > newInnerRadius) {
            innerRadius = newInnerRadius;
            invalidate();
          }


          return true;
        } else if (!isDraggingOuter && isDraggingCenter) {


          // Rebuilds the target image at the centre committed at the start of this event.
          blurOutside(centerX, centerY);
          invalidate();


          return true;
        } else {
          // Reached for outer drags and also when no drag flag is set.
          int newOuterRadius = (int) dragDistance;
          // Both bounds are exclusive: with inner 100 and maxRadius 500, distances 131 to 499
          // apply.
          if (maxRadius > newOuterRadius && newOuterRadius > innerRadius + 30) {

            outerRadius = newOuterRadius;
            invalidate();

          }

          return true;
        }

      default:
        return true;
    }
  }

  /**
   * The next draw rebuilds targetView's image from this bitmap.
   */
  public void setSourceBitmap(Bitmap resBitmap) {


    sourceBitmap = resBitmap;
    invalidate();


  }
}
