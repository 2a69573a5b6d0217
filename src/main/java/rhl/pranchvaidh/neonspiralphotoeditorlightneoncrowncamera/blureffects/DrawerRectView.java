/*
 * Cuts a straight, rotatable band out of a source bitmap with a blurred edge, shows the result in
 * a supplied ImageView, and draws guide outlines that the user drags. Every draw re-renders the
 * mask from shared state: the centre point, the rotation angle, and the half-heights of the inner
 * band (smallRadius) and outer band (bigRadius). onTouchEvent changes that state. Dragging near
 * the centre moves the band, dragging inside the outer band rotates it, and dragging any of the
 * four band edges resizes it. After each gesture the guides fade out. setParams must run before
 * the first draw, because renderMask reads the bitmap and ImageView it stores.
 */
package rhl.pranchvaidh.neonspiralphotoeditorlightneoncrowncamera.blureffects;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Each band is built as a horizontal rectangle spanning the centre line and is then rotated by
 * -angle around (centerX, centerY).
 */
public class DrawerRectView extends View {


    /**
     * Half-height of the inner band in pixels; touch handling keeps it at 15 or more.
     */
    int smallRadius;
    /**
     * Upper limit for bigRadius, taken as the larger half-dimension of the view minus 10dp.
     */
    int maxRadius;
    /*larger radius*/
    int bigRadius;

    Context context;

    Paint fillPaint;
    Paint strokePaint;
    Paint dashPaint;


    Path path;

    boolean smallBottomActive = false;
    boolean smallUpActive = false;

    boolean bigBottomActive = false;
    boolean bigUpActive = false;

    /**
     * Length of the view's diagonal; band rectangles extend past both sides of the view by
     * (diagonal - width) so they still cross the whole view once rotated.
     */
    double diagonal;

    /**
     * Fallback used for the blur radius only when both radii are equal; it is divided by 10 before
     * use.
     */
    float defaultBlur;
    float blurRadius;
    double startAngle = 0;
    float touchX = 0, touchY = 0;
    boolean showCenter = true;
    ImageView imageView;
    Bitmap sourceBitmap;
    Bitmap bitmap;
    /**
     * Band rotation in degrees; canvas rotation and hit tests apply it negated, and it is not
     * wrapped to ±180.
     */
    double angle = 0;

    boolean rotating = false;
    /**
     * Difference between the band angle and the finger's angle at touch-down, so rotating does not
     * snap the band to the finger.
     */
    double angleOffset = 0;
    /**
     * Cleared on the first draw that happens while not moving; both branches of onDraw render the
     * same way either way.
     */
    boolean firstDraw = true;
    boolean moving = false;
    boolean moveReset = false;
    float centerX = 0, centerY = 0;
    boolean scaleReset = false;
    boolean drawingBig = false;
    double touchAngle = 0;
    ValueAnimator valueAnimator;

    public DrawerRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        path = new Path();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(Color.BLUE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeJoin(Paint.Join.MITER);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.BLUE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.MITER);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setColor(Color.BLACK);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeJoin(Paint.Join.MITER);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 1));

        // One 3dp stroke width is shared by all three paints so the solid and dashed outlines
        // match.
        float strokeWidth = Utls.dpToPx(context, 3);
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeWidth(strokeWidth);
        dashPaint.setStrokeWidth(strokeWidth);
        dashPaint.setAlpha(255);

        // These use the size at construction time; onSizeChanged recomputes the centre, the
        // diagonal and maxRadius once the view is laid out.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;


        int width = getWidth() / 2;
        int height = getHeight() / 2;
        if (width > height) {
            maxRadius = width - Utls.dpToPx(context, 10);
        } else {
            maxRadius = height - Utls.dpToPx(context, 10);
        }
    }

    /**
     * Returns sourceBitmap unchanged; its real output is the new bitmap it hands to imageView.
     */
    private Bitmap renderMask(int rotation) {

        // The blur width equals the gap between the two radii, so the soft edge spans from the
        // outer band inward. For example, radii 100 and 140 give a 40px blur.
        if (bigRadius - smallRadius != 0) {
            blurRadius = bigRadius - smallRadius;
        } else {
            blurRadius = defaultBlur / 10;
        }

        // This first paint is replaced two statements later; only the second instance is drawn
        // with.
        Paint blurPaint = new Paint();
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        blurPaint.setMaskFilter(null);

        blurPaint = new Paint();
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        blurPaint.setAntiAlias(true);

        // Allocates a new full-size ARGB bitmap on every call, and renderMask runs at least once
        // per frame.
        Bitmap erase = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(erase);
        Path clipPath = new Path();

        canvas.save();
        if (rotation != 0) {
            // Rotates around the view-space centre, so the band lines up with the on-screen guides
            // only when bitmap and view coordinates coincide.
            canvas.rotate(-rotation, centerX, centerY);
        }
        clipPath.addRect(-((int) diagonal - getWidth()), centerY - bigRadius, (int) diagonal + ((int) diagonal - getWidth()), centerY + bigRadius, Path.Direction.CW);
        canvas.drawPath(clipPath, blurPaint);
        canvas.restore();
        // SRC_OUT keeps source pixels only where the blurred band left the canvas transparent, so
        // the band becomes a hole with a soft rim.
        blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        blurPaint.setMaskFilter(null);
        canvas.drawBitmap(sourceBitmap, 0, 0, blurPaint);
        imageView.setImageBitmap(erase);

        return sourceBitmap;
    }

    /**
     * Fades all three paints from opaque to invisible over 2 seconds and redraws on every frame.
     * ACTION_DOWN cancels it and restores full alpha.
     */
    private void startFadeAnimation() {
        valueAnimator = ValueAnimator.ofInt(255, 0);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokePaint.setAlpha((Integer) animation.getAnimatedValue());
                fillPaint.setAlpha((Integer) animation.getAnimatedValue());
                dashPaint.setAlpha((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        valueAnimator.start();
        // The listener is added after start() and all of its callbacks are empty.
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

    /**
     * Builds a 20dp-tall strip centred on the upper edge of the inner band when from is
     * "CheckSmallUpRact", and on the lower edge for any other string. It rotates the strip like
     * the drawn band and tests the touch point at integer precision.
     */
    private boolean hitTestSmall(float x, float y, String from) {

        Path zone = new Path();
        if (from.equals("CheckSmallUpRact")) {
            zone.addRect(-((int) diagonal - getWidth()), centerY - smallRadius - Utls.dpToPx(context, 10), (int) diagonal + ((int) diagonal - getWidth()), centerY - smallRadius + Utls.dpToPx(context, 10), Path.Direction.CW);
        } else {
            zone.addRect(-((int) diagonal - getWidth()), centerY + smallRadius - Utls.dpToPx(context, 10), (int) diagonal + ((int) diagonal - getWidth()), centerY + smallRadius + Utls.dpToPx(context, 10), Path.Direction.CW);
        }
        Matrix matrix = new Matrix();
        RectF rectF = new RectF();
        zone.computeBounds(rectF, true);
        // The rotation matches onDraw's canvas.rotate(-angle), so the hit zone sits over the
        // outline the user sees.
        matrix.postRotate(-(int) angle, centerX, centerY);
        zone.transform(matrix);
        rectF = new RectF();
        zone.computeBounds(rectF, true);
        Region re = new Region();
        // Region.setPath needs a clip region; the rotated path's bounds are used so no part of the
        // strip is cut off.
        re.setPath(zone, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return re.contains((int) x, (int) y);
    }

    /**
     * "CheckBigRact" tests the whole outer band, "CheckBigUpRact" a ±10dp strip on its upper edge,
     * and any other string the strip on its lower edge.
     */
    private boolean hitTestBig(float x, float y, String from) {
        Path zone = new Path();

        if (from.equals("CheckBigRact")) {
            zone.addRect(-((int) diagonal - getWidth()), centerY - bigRadius, (int) diagonal + ((int) diagonal - getWidth()), centerY + bigRadius, Path.Direction.CW);
        } else if (from.equals("CheckBigUpRact")) {
            zone.addRect(-((int) diagonal - getWidth()), centerY - bigRadius - Utls.dpToPx(context, 10), (int) diagonal + ((int) diagonal - getWidth()), centerY - bigRadius + Utls.dpToPx(context, 10), Path.Direction.CW);
        } else {
            zone.addRect(-((int) diagonal - getWidth()), centerY + bigRadius - Utls.dpToPx(context, 10), (int) diagonal + ((int) diagonal - getWidth()), centerY + bigRadius + Utls.dpToPx(context, 10), Path.Direction.CW);
        }

        Matrix matrix = new Matrix();
        RectF rectF = new RectF();
        zone.computeBounds(rectF, true);
        matrix.postRotate(-(int) angle, centerX, centerY);

        zone.transform(matrix);
        rectF = new RectF();
        zone.computeBounds(rectF, true);
        Region re = new Region();
        re.setPath(zone, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return re.contains((int) x, (int) y);
    }

    /**
     * Stores the source bitmap, the target view and the starting radii. The outer band starts 20dp
     * beyond the inner one; for example, initialRadius 100 at density 2 gives bigRadius 140.
     * fixedBlur lands in blurRadius, but renderMask overwrites that field on every call.
     */
    public void setParams(int initialRadius, Bitmap rotated, ImageView image, float fixedBlur, float defaultBlur) {
        this.smallRadius = initialRadius;
        this.bigRadius = Utls.dpToPx(context, 20) + initialRadius;
        this.sourceBitmap = rotated;
        this.imageView = image;
        this.blurRadius = fixedBlur;
        this.defaultBlur = defaultBlur;
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {

        // Both branches render the mask and request another draw, so the view keeps redrawing and
        // re-rendering for as long as it is shown.
        if (!moving && firstDraw) {
            renderMask((int) angle);
            invalidate();
            firstDraw = false;
        } else {
            renderMask((int) angle);
            invalidate();
        }

        // While rotating or dragging an edge, only the inner band outline is drawn here, at full
        // stroke alpha.
        if (drawingBig) {
            canvas.save();
            canvas.rotate(-(int) angle, centerX, centerY);
            Rect rectSmall = new Rect(-((int) diagonal - getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - getWidth()), (int) (centerY + smallRadius));
            canvas.drawRect(rectSmall, strokePaint);

            canvas.restore();
            renderMask((int) angle);
        }

        if (smallBottomActive || smallUpActive) {
            canvas.save();
            canvas.rotate(-(int) angle, centerX, centerY);
            Rect rectSmall = new Rect(-((int) diagonal - getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - getWidth()), (int) (centerY + smallRadius));
            canvas.drawRect(rectSmall, strokePaint);
            canvas.restore();
            renderMask((int) angle);
        }
        if (bigUpActive || bigBottomActive) {
            canvas.save();
            canvas.rotate(-(int) angle, centerX, centerY);
            Rect rectSmall = new Rect(-((int) diagonal - getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - getWidth()), (int) (centerY + smallRadius));
            canvas.drawRect(rectSmall, strokePaint);
            canvas.restore();
            renderMask((int) angle);
        }
        // showCenter starts true and nothing shown changes it, so the centre dot, the solid inner
        // outline and the dashed outer outline draw every frame, faded by the paints' alpha.
        if (showCenter) {
            canvas.drawCircle(centerX, centerY, Utls.dpToPx(context, 10), fillPaint);
            canvas.save();
            canvas.rotate(-(int) angle, centerX, centerY);
            Rect rectSmall = new Rect(-((int) diagonal - getWidth()), (int) (centerY - smallRadius), (int) diagonal + ((int) diagonal - getWidth()), (int) (centerY + smallRadius));
            canvas.drawRect(rectSmall, strokePaint);
            Rect rectBig = new Rect(-((int) diagonal - getWidth()), (int) (centerY - bigRadius), (int) diagonal + ((int) diagonal - getWidth()), (int) (centerY + bigRadius));
            canvas.drawRect(rectBig, dashPaint);
            canvas.restore();
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Allocates a bitmap sized to the view.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // For example, a 1080×1920 view gives a diagonal of about 2203. Band rectangles then run
        // from x = -1123 to 3326, wide enough to cover the view at any angle.
        diagonal = Math.sqrt(Math.pow(getWidth(), 2) + Math.pow(getHeight(), 2));
        int width = getWidth() / 2;
        int height = getHeight() / 2;
        // At density 3 this gives 960 - 30 = 930 for a 1080×1920 view.
        if (width > height) {
            maxRadius = width - Utls.dpToPx(context, 10);
        } else {
            maxRadius = height - Utls.dpToPx(context, 10);
        }
    }

    /**
     * Every action returns true, so the view consumes the whole gesture. The flags set on
     * ACTION_DOWN decide what ACTION_MOVE changes, and ACTION_UP clears them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any running fade so the guides stay fully visible during the
                // drag.
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }

                strokePaint.setAlpha(255);
                fillPaint.setAlpha(255);
                dashPaint.setAlpha(255);

                float dx = touchX - centerX;
                float dy = touchY - centerY;
                double dist = Math.sqrt(dx * dx + dy * dy);
                // This accepts distances strictly between 25 - 10dp and 25 + 10dp from the centre.
                // At density 3 that range is -5 to 55, so any touch within 55px counts.
                if (dist > (25 - (Utls.dpToPx(context, 10))) && dist < (25 + Utls.dpToPx(context, 10))) {
                    // touch near the center handle: move the origin
                    if ((angle > -155 && angle < -25) || (angle > 25 && angle < 155)) {
                        centerX = touchX;
                    } else {
                        centerY = touchY;
                    }
                    moving = true;
                    smallUpActive = false;
                    smallBottomActive = false;
                    bigUpActive = false;
                    bigBottomActive = false;
                } else if (hitTestBig(touchX, touchY, "CheckBigRact")) {
                    moving = false;
                    rotating = true;
                    drawingBig = true;
                    smallUpActive = false;
                    invalidate();
                }
                // The four edge tests are independent and run in order after the tests above, so
                // the last matching edge wins and also cancels rotation.
                if (hitTestSmall(touchX, touchY, "CheckSmallUpRact")) {
                    moving = false;
                    rotating = false;
                    drawingBig = false;
                    smallUpActive = true;
                    smallBottomActive = false;
                    bigUpActive = false;
                    bigBottomActive = false;
                    invalidate();
                }
                if (hitTestSmall(touchX, touchY, "CheckSmallBottomRact")) {
                    moving = false;
                    rotating = false;
                    drawingBig = false;
                    smallUpActive = false;
                    smallBottomActive = true;
                    bigUpActive = false;
                    bigBottomActive = false;
                    invalidate();
                }
                if (hitTestBig(touchX, touchY, "CheckBigUpRact")) {
                    moving = false;
                    rotating = false;
                    drawingBig = false;
                    smallUpActive = false;
                    smallBottomActive = false;
                    bigUpActive = true;
                    bigBottomActive = false;
                    invalidate();
                }
                if (hitTestBig(touchX, touchY, "CheckBigBottomRact")) {
                    moving = false;
                    rotating = false;
                    drawingBig = false;
                    smallUpActive = false;
                    smallBottomActive = false;
                    bigUpActive = false;
                    bigBottomActive = true;
                    invalidate();
                }
                startAngle = angle;
                // The touch is taken in view coordinates, like centerX and centerY, here and in the
                // rotation step.
                dx = event.getX() - centerX;
                // The y axis is flipped so angles grow counter-clockwise. The centre used here may
                // already have moved earlier in this event.
                dy = centerY - event.getY();
                touchAngle = 180 * Math.atan2(dy, dx) / Math.PI;
                // For example, with angle 10 and the finger at 45°, the offset is -35. A later
                // finger angle of 60° then gives a band angle of 25.
                angleOffset = startAngle - touchAngle;
                break;
            }
            case MotionEvent.ACTION_UP:
                if (moving) {
                    moving = false;
                    // Drops near the top, right or bottom edge leave the centre where the drags
                    // placed it; otherwise it jumps to the drop point on both axes.
                    if (touchY > 25 && touchY < getHeight() - 20 && touchX > 5 && touchX < getWidth() - 20) {

                        moving = false;
                        centerX = touchX;
                        centerY = touchY;
                    }
                }
                if (rotating) {
                    drawingBig = false;
                    rotating = false;
                    moveReset = false;
                    scaleReset = false;
                }
                if (smallUpActive) {
                    smallUpActive = false;
                }
                if (smallBottomActive) {
                    smallBottomActive = false;
                }
                if (bigUpActive) {
                    bigUpActive = false;
                }
                if (bigBottomActive) {
                    bigBottomActive = false;
                }
                // Runs on every release, even when no handle was grabbed.
                startFadeAnimation();
                break;
            case MotionEvent.ACTION_MOVE: {

                strokePaint.setAlpha(255);
                fillPaint.setAlpha(255);
                dashPaint.setAlpha(255);
                int moveRad = 0;
                int edgeDistance = 0;
                if (moving) {
                    // The same margins as on release keep the centre handle away from the view
                    // edges while dragging.
                    if (touchY > 25 && touchY < getHeight() - 20 && touchX > 5 && touchX < getWidth() - 20) {
                        centerX = touchX;
                        centerY = touchY;
                        renderMask((int) angle);
                        invalidate();
                    }
                }
                if (rotating) {

                    float dx = event.getX() - centerX;
                    float dy = centerY - event.getY();
                    // Finger angle in degrees, in the range -180 to 180. Adding the offset can
                    // push the angle past that range, for example -170 + (-35) = -205.
                    double degrees = Math.atan2(dy, dx) * 180;
                    degrees = degrees / Math.PI;
                    angle = degrees;
                    Log.e("angle is", angle + " ," + angleOffset);
                    angle += angleOffset;
                    drawingBig = true;
                    invalidate();
                }

                if (smallUpActive) {

                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    double degrees = Math.atan2(dy, dx) * 180;

                    degrees = degrees / Math.PI;
                    //offset angle from 0
                    degrees += angle;
                    // sin(-(finger angle + band angle)) × distance is the finger's signed distance
                    // from the band's centre line, positive above it. For example, with angle 0
                    // and the finger 50px straight above the centre, the result is 50.
                    double radians = -(degrees / (180 / Math.PI));
                    double sinValue = Math.sin(radians);
                    double r1 = Math.sqrt(dx * dx + dy * dy);
                    edgeDistance = (int) (sinValue * r1);
                    // Values from 15 up to bigRadius - 30 are taken; smaller ones clamp to 15, and
                    // larger ones leave smallRadius unchanged. For example, with bigRadius 140, a
                    // value of 120 is ignored.
                    if (edgeDistance >= 15 && edgeDistance < bigRadius - 30) {
                        smallRadius = edgeDistance;
                        Log.e("radious nowA", smallRadius + "");
                    } else if (edgeDistance < 15) {
                        Log.e("radious nowB", smallRadius + "");
                        smallRadius = 15;
                    } else {
                        Log.e("radious nowC", smallRadius + "");
                    }
                    invalidate();

                }
                if (smallBottomActive) {

                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    double degrees = Math.atan2(dy, dx) * 180;
                    degrees = degrees / Math.PI;
                    //offset angle from 0
                    degrees += angle;
                    // The sign is not negated here, so the distance is positive below the centre
                    // line, where the lower edge sits.
                    double radians = (degrees / (180 / Math.PI));
                    double sinValue = Math.sin(radians);
                    double r1 = Math.sqrt(dx * dx + dy * dy);
                    edgeDistance = (int) (sinValue * r1);
                    // Uses the same limits as the upper edge, so either edge can resize the
                    // symmetric inner band.
                    if (edgeDistance >= 15 && edgeDistance < bigRadius - 30) {
                        smallRadius = edgeDistance;
                        Log.e("radious nowA", smallRadius + "");
                    } else if (edgeDistance < 15) {
                        Log.e("radious nowB", smallRadius + "");
                        smallRadius = 15;
                    } else {
                        Log.e("radious nowC", smallRadius + "");
                    }
                    invalidate();
                }
                if (bigUpActive) {

                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    double degrees = Math.atan2(dy, dx) * 180;

                    degrees = degrees / Math.PI;
                    //offset angle from 0
                    degrees += angle;
                    double radians = -(degrees / (180 / Math.PI));
                    double sinValue = Math.sin(radians);
                    double r1 = Math.sqrt(dx * dx + dy * dy);
                    moveRad = (int) (sinValue * r1);
                    // bigRadius is raised to at least smallRadius + 30, which keeps the soft edge
                    // outside the sharp band, and lowered to at most maxRadius.
                    if (moveRad < smallRadius + 30 || moveRad > maxRadius) {
                        if (moveRad < smallRadius + 30) {
                            moveRad = smallRadius + 30;
                        } else {
                            moveRad = maxRadius;
                        }
                    }
                    bigRadius = moveRad;
                    invalidate();
                }
                if (bigBottomActive) {

                    float dx = touchX - centerX;
                    float dy = touchY - centerY;
                    double degrees = Math.atan2(dy, dx) * 180;

                    degrees = degrees / Math.PI;
                    //offset angle from 0
                    degrees += angle;
                    // Positive below the centre line, mirroring the upper-edge case.
                    double radians = (degrees / (180 / Math.PI));
                    double sinValue = Math.sin(radians);
                    double r1 = Math.sqrt(dx * dx + dy * dy);
                    moveRad = (int) (sinValue * r1);
                    if (moveRad < smallRadius + 30 || moveRad > maxRadius) {
                        if (moveRad < smallRadius + 30) {
                            moveRad = smallRadius + 30;
                        } else {
                            moveRad = maxRadius;
                        }
                    }
                    bigRadius = moveRad;
                    invalidate();
                    // Returning here gives the same result as breaking out of the switch, since
                    // the method returns true after it.
                    return true;
                }
                break;

            }
            default:
                return true;
        }
        return true;
    }

    /**
     * Only replaces the bitmap that renderMask cuts. The ImageView and radii still come from
     * setParams, and the next draw uses the new bitmap.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        invalidate();
    }
}
