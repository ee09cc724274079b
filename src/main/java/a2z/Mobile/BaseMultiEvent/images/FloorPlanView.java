/*
 * Shows a floor plan through a single Matrix that maps picture units to view pixels. Pan, pinch
 * and double-tap gestures add their scale or translation to that matrix in screen space. Whenever
 * mFitted is false, onDraw first rebuilds the matrix with fitPlan; setPlan, setFocus and a size
 * change all clear the flag. Marks are drawn after the canvas is scaled by the unit scale, so
 * booth and room coordinates in map units land on the picture. Taps travel the opposite way:
 * through the inverse matrix, then divided by the unit scale.
 */
package a2z.Mobile.BaseMultiEvent.images;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.caverock.androidsvg.SVG;

/**
 * Draws a floor plan rendered from its SVG, with pan and pinch zoom, and marks a booth (rectangle)
 * or a room (point) given in map units (Map.mapw x Map.maph; the SVG's own units when those are 0).
 * Taps are reported in map units.
 */
public class FloorPlanView extends View {

    public interface OnPlanTapListener {
        void onPlanTapped(float mapX, float mapY);
    }

    /**
     * Zoom applied on top of the fit scale when a booth or room is marked, so the mark is shown at
     * three times the whole-plan size.
     */
    private static final float FOCUS_ZOOM = 3f;

    private Picture mPicture;
    private float mPlanWidth;
    private float mPlanHeight;
    /**
     * Picture units per map unit. For example, an SVG 2000 wide over a map 1000 wide gives 2.
     */
    private float mUnitScaleX = 1f;
    private float mUnitScaleY = 1f;
    private RectF mFocusRect;
    private PointF mFocusPoint;
    /**
     * False means the matrix must be rebuilt on the next draw.
     */
    private boolean mFitted;
    /**
     * The only view transform; gestures change it with post-operations, so each change acts in
     * view pixels.
     */
    private final Matrix mMatrix = new Matrix();
    private final Paint mFocusFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFocusStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnPlanTapListener mTapListener;

    public FloorPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFocusFill.setColor(0x55E53935);
        mFocusStroke.setColor(0xFFE53935);
        mFocusStroke.setStyle(Paint.Style.STROKE);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the gesture focus keeps the pinched spot under the fingers; the
                // zoom has no bounds.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector keep delivering scroll and tap
                // events for the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous minus the current position, so they are negated
                // to move the plan with the finger.
                mMatrix.postTranslate(-distanceX, -distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mMatrix.postScale(2f, 2f, e.getX(), e.getY());
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // There is nothing to report without a listener, and no map units without a plan.
                if (mTapListener == null || mPicture == null) {
                    return false;
                }
                // The inverse turns view pixels into picture units; dividing by the unit scale
                // then gives map units. With a unit scale of 2, picture point (400, 300) becomes
                // (200, 150).
                Matrix inverse = new Matrix();
                mMatrix.invert(inverse);
                float[] point = {e.getX(), e.getY()};
                inverse.mapPoints(point);
                mTapListener.onPlanTapped(point[0] / mUnitScaleX, point[1] / mUnitScaleY);
                return true;
            }
        });
    }

    public void setOnPlanTapListener(OnPlanTapListener listener) {
        mTapListener = listener;
    }

    /**
     * mapWidth and mapHeight are the plan's size in the units of booth and room coordinates.
     */
    public void setPlan(SVG svg, int mapWidth, int mapHeight) {
        float width = svg.getDocumentWidth();
        float height = svg.getDocumentHeight();
        RectF viewBox = svg.getDocumentViewBox();
        // Size falls back in this order: the document width and height, then the viewBox, then the
        // map size, then 1000.
        if ((width <= 0 || height <= 0) && viewBox != null) {
            width = viewBox.width();
            height = viewBox.height();
        }
        if (width <= 0 || height <= 0) {
            width = mapWidth > 0 ? mapWidth : 1000;
            height = mapHeight > 0 ? mapHeight : 1000;
        }
        mPlanWidth = width;
        mPlanHeight = height;
        // A map size of 0 leaves map units equal to picture units.
        mUnitScaleX = mapWidth > 0 ? width / mapWidth : 1f;
        mUnitScaleY = mapHeight > 0 ? height / mapHeight : 1f;
        // The picture is recorded at the size rounded up, since it takes whole numbers.
        mPicture = svg.renderToPicture((int) Math.ceil(width), (int) Math.ceil(height));
        mFitted = false;
        invalidate();
    }

    public void setFocus(RectF boothRect, PointF roomPoint) {
        mFocusRect = boothRect;
        mFocusPoint = roomPoint;
        mFitted = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mFitted = false;
    }

    /**
     * Fits the whole plan in the view, then zooms in on the marked booth or room.
     */
    private void fitPlan() {
        // The smaller ratio fits both sides. For a 1080x1920 view and a 2000x1000 plan the scale
        // is 0.54, and the translation centres the 540-pixel-high plan at y = 690.
        float scale = Math.min(getWidth() / mPlanWidth, getHeight() / mPlanHeight);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mPlanWidth * scale) / 2, (getHeight() - mPlanHeight * scale) / 2);
        float[] focus = null;
        if (mFocusRect != null) {
            // Booth and room positions are in map units, so they are converted to picture units
            // before being mapped.
            focus = new float[]{mFocusRect.centerX() * mUnitScaleX, mFocusRect.centerY() * mUnitScaleY};
        } else if (mFocusPoint != null) {
            focus = new float[]{mFocusPoint.x * mUnitScaleX, mFocusPoint.y * mUnitScaleY};
        }
        if (focus != null) {
            // After zooming about the origin, the focus is mapped to its new screen position and
            // the plan is shifted so that point sits at the view centre.
            mMatrix.postScale(FOCUS_ZOOM, FOCUS_ZOOM);
            mMatrix.mapPoints(focus);
            mMatrix.postTranslate(getWidth() / 2f - focus[0], getHeight() / 2f - focus[1]);
        }
        mFitted = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fitting divides by the plan size and needs a laid-out view, so nothing is drawn before a
        // plan is set or before layout.
        if (mPicture == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (!mFitted) {
            fitPlan();
        }
        // One dp in plan units, so the marks keep their size at any zoom.
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Map units per dp: density over the total scale from map units to pixels. MSCALE_X is the
        // scale because the matrix never rotates or skews. With density 3, matrix scale 1.62 and
        // unit scale 2, one dp is about 0.93 map units.
        float pixel = getResources().getDisplayMetrics().density / (values[Matrix.MSCALE_X] * mUnitScaleX);
        mFocusStroke.setStrokeWidth(3 * pixel);
        canvas.save();
        // The picture is drawn in picture units; the extra unit scale that follows puts the marks
        // in map units.
        canvas.concat(mMatrix);
        canvas.drawPicture(mPicture);
        canvas.scale(mUnitScaleX, mUnitScaleY);
        if (mFocusRect != null) {
            canvas.drawRect(mFocusRect, mFocusFill);
            canvas.drawRect(mFocusRect, mFocusStroke);
        } else if (mFocusPoint != null) {
            // The circle keeps a 12 dp radius and a 3 dp outline at any zoom.
            float radius = 12 * pixel;
            canvas.drawCircle(mFocusPoint.x, mFocusPoint.y, radius, mFocusFill);
            canvas.drawCircle(mFocusPoint.x, mFocusPoint.y, radius, mFocusStroke);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the whole gesture for this
        // view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
