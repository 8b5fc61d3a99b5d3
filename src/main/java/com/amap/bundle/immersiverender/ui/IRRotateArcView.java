/*
 * Draws a lower half-circle arc, larger than the view, that fades from clear to white and back,
 * and marks positions on it taken from a degree list. Layout builds the square arc bounds and the
 * sweep gradient. setDegressInfo and setTargetAngle store the list and a rotation, then request a
 * redraw. onDraw strokes the arc into an offscreen layer and, for each item whose a is 1, places a
 * marker at the middle of its span, rotated so the first item starts at the target angle; only
 * markers below the circle centre are drawn.
 */
package com.amap.bundle.immersiverender.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.services.location.bf;

import java.util.Iterator;
import java.util.List;

public class IRRotateArcView extends View {
    public static final int[] warmGradientColors = new int[]{0, -1, -29696};
    public static final int[] transparentWhiteGradientColors = new int[]{0, -1, 0};
    public static final int[] reverseGradientColors = new int[]{-29696, -1, 0};
    /**
     * Fractions of a full turn measured from 3 o'clock: with the transparent-white-transparent
     * colors the arc is clear before 36 degrees, fully white at 90 (straight down) and clear again
     * from 144.
     */
    public static final float[] gradientPositions = new float[]{0.1F, 0.25F, 0.4F};
    public Paint arcPaint;
    public RectF arcRect;
    /**
     * Kept within [-360, 360] by setTargetAngle; the first list item's start angle is moved onto
     * this value.
     */
    public float targetAngle;
    public List<bf.g> degreeInfoList;
    /**
     * A 100x100 bitmap built once in initPaints and drawn centred on each marker point.
     */
    public Bitmap thumbBitmap;
    public Paint maskPaint;
    public Paint dotPaint;
    public Paint layerPaint;
    public PorterDuffXfermode srcOutXfermode;
    public SweepGradient sweepGradient;

    public IRRotateArcView(Context context) {
        super(context);
        this.initPaints();
    }

    public IRRotateArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints();
    }

    public IRRotateArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaints();
    }

    /**
     * Paints with maskPaint, so maskPaint must exist before this runs; the circle's radius is half
     * the width, so a bitmap shorter than it is wide clips the circle.
     */
    public final Bitmap createCircleBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle((float) (width / 2), (float) (height / 2), (float) (width / 2), this.maskPaint);
        return bitmap;
    }

    public final void drawRotateArc(Canvas canvas) {
        // Before the first layout arcRect is null; in that case, or with no list, the view is
        // cleared to transparent instead.
        if (this.arcRect != null && this.degreeInfoList != null && !this.degreeInfoList.isEmpty()) {
            // Used as the side of the square arc bounds from onLayout, 100 px wider than the view.
            int arcRadius = this.getMeasuredWidth() + 100;
            int viewHeight = this.getMeasuredHeight();
            int cx = (int) this.arcRect.centerX();
            int cy = (int) this.arcRect.centerY();
            // Markers are composited inside this offscreen layer, so SRC_OUT acts only on the arc
            // drawn here and not on content behind the view.
            int layerID = canvas.saveLayer(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), this.layerPaint, 31);
            // For a 300x120 view the square is 400, offsetY is -(400-120)-50 = -330, so the centre
            // lands at (150, -130): horizontally centred, with the arc's lowest point 50 px above
            // the view's bottom.
            float offsetX = -50.0F;
            float offsetY = (float) (-(arcRadius - viewHeight) - 50);
            canvas.translate(offsetX, offsetY);
            // Rebuilt with the same values onLayout uses, in case the layout has not set it.
            if (this.sweepGradient == null) {
                this.sweepGradient = new SweepGradient((float) cx, (float) cy, transparentWhiteGradientColors, gradientPositions);
            }

            this.arcPaint.setShader(this.sweepGradient);
            canvas.drawArc(this.arcRect, 0.0F, 180.0F, false, this.arcPaint);
            this.layerPaint.setXfermode(this.srcOutXfermode);
            bf.g firstInfoItem = this.degreeInfoList.get(0);
            // Example: first item b=10, targetAngle 90 gives offset 80, so an item spanning
            // b=10..c=40 starts at 90 and its midpoint is 90+30/2 = 105.
            float angleOffset = this.targetAngle - firstInfoItem.b;
            Iterator<bf.g> iterator = this.degreeInfoList.iterator();

            while (iterator.hasNext()) {
                bf.g infoItem = iterator.next();
                // Casting to int truncates, so fractional start and sweep degrees are dropped
                // before the midpoint is taken.
                int rotateAlignDegree = (int) (infoItem.b + angleOffset);
                int rotateAlignSweepDegree = (int) (infoItem.c - infoItem.b);
                if (infoItem.a == 1) {
                    float radius = (float) ((int) (this.arcRect.width() / 2.0F));
                    float[] point = this.computePointOnCircle((int) radius, (float) (rotateAlignDegree + rotateAlignSweepDegree / 2), cx, cy);

                    float scale = 0.0F;
                    // Only markers on the lower half of the circle are drawn, shrinking towards the edges
                    if (point[1] > (float) cy) {
                        // Example with cx=200: a point at x=100 gives scale 0.5, x=200 gives 1 and
                        // x=300 gives 0.5 again.
                        if (point[0] < (float) cx) {
                            scale = (float) cx;
                            scale = point[0] / scale;
                        } else {
                            scale = (float) cx;
                            scale = 1.0F - (point[0] - scale) / scale;
                        }

                        // Kept within [0.5, 1], so the dot radius below stays between 4 and 8 px.
                        scale = Math.max(0.5F, Math.min(scale, 1.0F));
                        // The 50 px shift centres the 100x100 bitmap on the marker point.
                        canvas.drawBitmap(this.thumbBitmap, point[0] - 50.0F, point[1] - 50.0F, this.layerPaint);
                        canvas.drawCircle(point[0], point[1], 8.0F * scale, this.dotPaint);
                    }
                }
            }

            // Cleared before restoring so the next frame's saveLayer, which passes this same
            // paint, starts without SRC_OUT.
            this.layerPaint.setXfermode(null);
            canvas.restoreToCount(layerID);
        } else {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }

    }

    public final void initPaints() {
        this.layerPaint = new Paint(1);
        this.layerPaint.setFilterBitmap(false);
        this.layerPaint.setStyle(Paint.Style.FILL);
        this.arcPaint = new Paint(1);
        this.arcPaint.setColor(-1);
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(4.0F);
        this.dotPaint = new Paint();
        this.dotPaint.setAntiAlias(true);
        this.dotPaint.setColor(-1);
        this.dotPaint.setStyle(Paint.Style.FILL);
        this.maskPaint = new Paint();
        this.maskPaint.setColor(0);
        this.maskPaint.setAntiAlias(true);
        // Must follow the maskPaint setup above, since createCircleBitmap draws with it.
        this.thumbBitmap = this.createCircleBitmap(100, 100);
        this.srcOutXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawRotateArc(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The bounds and gradient depend only on the measured width, so they are rebuilt only when
        // the layout changes.
        if (changed) {
            int arcRadius = this.getMeasuredWidth() + 100;
            this.arcRect = new RectF(0.0F, 0.0F, (float) arcRadius, (float) arcRadius);
            int cx = (int) this.arcRect.centerX();
            int cy = (int) this.arcRect.centerY();
            this.sweepGradient = new SweepGradient((float) cx, (float) cy, transparentWhiteGradientColors, gradientPositions);
        }

    }

    /**
     * In screen coordinates y grows downward, so 0 degrees is right, 90 down and 180 left; every
     * branch yields the same point as cx + r·cos, cy + r·sin. Example: radius 100, centre
     * (100,100), angle 45 gives (170.7, 170.7). Negative angles and angles of 360 or more fall to
     * the last branch, which still gives that same point.
     */
    public final float[] computePointOnCircle(int radius, float angle, int cx, int cy) {
        double radian = Math.toRadians((double) angle);
        float[] point = new float[2];
        double sweepRadian;
        if (angle < 90.0F) {
            point[0] = (float) ((double) cx + (double) radius * Math.cos(radian));
            point[1] = (float) ((double) cy + (double) radius * Math.sin(radian));
        } else if (angle == 90.0F) {
            point[0] = (float) cx;
            point[1] = (float) (cy + radius);
        } else if (angle > 90.0F && angle < 180.0F) {
            sweepRadian = (double) (180.0F - angle) * 3.141592653589793D / 180.0D;
            point[0] = (float) ((double) cx - (double) radius * Math.cos(sweepRadian));
            point[1] = (float) ((double) cy + (double) radius * Math.sin(sweepRadian));
        } else if (angle == 180.0F) {
            point[0] = (float) (cx - radius);
            point[1] = (float) cy;
        } else if (angle > 180.0F && angle < 270.0F) {
            sweepRadian = (double) (angle - 180.0F) * 3.141592653589793D / 180.0D;
            point[0] = (float) ((double) cx - (double) radius * Math.cos(sweepRadian));
            point[1] = (float) ((double) cy - (double) radius * Math.sin(sweepRadian));
        } else if (angle == 270.0F) {
            point[0] = (float) cx;
            point[1] = (float) (cy - radius);
        } else {
            sweepRadian = (double) (360.0F - angle) * 3.141592653589793D / 180.0D;
            point[0] = (float) ((double) cx + (double) radius * Math.cos(sweepRadian));
            point[1] = (float) ((double) cy - (double) radius * Math.sin(sweepRadian));
        }

        return point;
    }

    public void setDegressInfo(List<bf.g> infoList) {
        // A null or empty list is ignored and the previous list is kept; a non-empty list is
        // stored as the same instance, not a copy.
        if (infoList != null && !infoList.isEmpty()) {
            this.degreeInfoList = infoList;
            this.invalidate();
        }

    }

    public void setDirection(float direction) {
    }

    public void setTargetAngle(float angle) {
        // Example: 500 becomes 360 and -400 becomes -360 before the redraw.
        this.targetAngle = Math.min(Math.max(-360.0F, angle), 360.0F);
        this.invalidate();
    }
}
