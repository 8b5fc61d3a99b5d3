/*
 * Draws one indeterminate progress arc that animates both its start angle and its sweep length.
 * initView reads XML attributes, builds the stroke paint and then, by progressType, one of two
 * animators. Type 1 grows and shrinks the sweep while spinning over one second; type 0 does the
 * same over two seconds with mirrored easing. The animators drive the view through two Property
 * objects whose setters store the angle and invalidate, and onDraw paints the arc from those
 * values. Attach, detach and visibility changes start or stop the animation, but automatic starts
 * happen only for type 1.
 */
package com.valdevia.widget.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.autonavi.minimap.common.R;

/**
 * 自定义的圆弧ProgressView
 */
public class CommonProgressView extends View {

    //开始与结束的弧长
    public float startSweep, endSweep;
    //画笔
    public Paint paint;
    //存放圆弧的区域
    public RectF arcBounds;

    //进度的圆弧 开始角度 与结束角度
    public float startAngle, endAngle;
    //ProgressView的颜色
    public int progressColor;
    //粗细
    public float strokeWidth;
    //动画
    public ObjectAnimator animator;
    //当前圆弧的长度
    public float currentSweepAngle;

    //当前圆弧开始的角度
    public float currentStartAngle;

    /**
     * 1 selects the circular animator and is the only type started automatically; 0 selects the
     * rotate animator. The value stays 1 when no attributes are read.
     */
    public int progressType= 1;

    /**
     * With no AttributeSet, initView skips every attribute default, so sweeps, angles, color and
     * stroke width stay 0 and progressType stays 1.
     */
    public CommonProgressView(Context context) {
        super(context);
        initView(context, null);
    }

    public float getCurrentStartAngle() {
        return currentStartAngle;
    }

    public float getCurrentSweepAngle() {
        return currentSweepAngle;
    }

    //动画的属性
    public Property<CommonProgressView, Float> sweepAngleProperty =
            new Property<CommonProgressView, Float>(Float.class, "arc") {
                // The animator calls this on each frame, and the setter invalidates so onDraw
                // repaints with the new sweep.
                @Override
                public void set(CommonProgressView object, Float value) {
                    object.setCurrentSweepAngle(value);
                }

                @Override
                public Float get(CommonProgressView object) {
                    return object.getCurrentSweepAngle();
                }
            };

    //动画的属性
    public Property<CommonProgressView, Float> startAngleProperty =
            new Property<CommonProgressView, Float>(Float.class, "startAngel") {
                @Override
                public void set(CommonProgressView object, Float value) {
                    object.setCurrentStartAngle(value);
                }

                @Override
                public Float get(CommonProgressView object) {
                    return object.getCurrentStartAngle();
                }
            };

    /**
     * Three sweep values give keyframes at fractions 0, 0.5 and 1. With defaults, the sweep goes
     * 38 to 248 and back to 38 while the start angle moves 270 to 990 (two full turns), all in one
     * second, eased at both ends and restarted forever.
     */
    public final void createAnimator() {

        PropertyValuesHolder sweepAngle =
                PropertyValuesHolder.ofFloat(sweepAngleProperty, startSweep, endSweep, startSweep);
        PropertyValuesHolder startAngleProperty =
                PropertyValuesHolder.ofFloat(this.startAngleProperty, startAngle, endAngle);
        animator = ObjectAnimator.ofPropertyValuesHolder(this, sweepAngle, startAngleProperty);

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(1000L);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * 将AccelerateDecelerateInterpolator横纵坐标分别缩小2倍，
     * 前半段时间走一遍完整的加速减速曲线，后半段时间再走一遍，
     * 两段拼接成完整的0~1映射。
     */
    public static class MirrorInterpolator extends AccelerateDecelerateInterpolator {
        @Override

        public float getInterpolation(float input) {
            // input为0-1的动画时间进度，拆成前后两半分别映射
            if (input > 0.5) {
                // Worked examples: input 0.75 maps to 0.5, which eases to 0.5, giving (0.5 + 1) /
                // 2 = 0.75. Input 0.25 gives 0.5 / 2 = 0.25. Both halves meet at 0.5 when the
                // input is 0.5.
                return (super.getInterpolation(2.0f * input - 1.0f) + 1.0f) / 2.0f;
            }
            return super.getInterpolation(2.0f * input) / 2.0f;
        }

    }

    /**
     * 创建旋转的动画
     */
    public final void createRotateAnimator() {
        // A full circle is drawn until the first animation frame sets a real sweep.
        currentSweepAngle = 360.0f;


        PropertyValuesHolder sweepAngle =
                PropertyValuesHolder.ofFloat(sweepAngleProperty, startSweep, endSweep, startSweep);
        // With defaults, the start angle runs 270 to 990 in the first second while the sweep grows
        // 38 to 248. It then runs 990 to 1350 while the sweep shrinks back. The mirrored easing
        // makes each segment start and end slowly.
        PropertyValuesHolder startAngleProperty =
                PropertyValuesHolder.ofFloat(this.startAngleProperty, startAngle, endAngle, endAngle+360.0f);

        animator = ObjectAnimator.ofPropertyValuesHolder(this, sweepAngle, startAngleProperty);
        animator.setInterpolator(new MirrorInterpolator());
        animator.setDuration(2000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public final boolean isCircularProgress() {
        return progressType == 1;
    }

    /**
     * 在onAttachedToWindow回调中来启动动画
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a visible type 1 view starts on attach; a type 0 animator must be started by a
        // caller.
        if(isCircularProgress() && getVisibility() == VISIBLE)
        startAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the infinite animator from invalidating a view that is off
        // the window.
        stopAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is inset by the full stroke width on each side so the stroke, which is centered
        // on the arc's path, stays inside the view. A 100 by 100 view with stroke 4 uses the rect
        // from 4,4 to 96,96.
        arcBounds.left = strokeWidth;
        arcBounds.top = strokeWidth;
        arcBounds.right = getWidth() - strokeWidth;
        arcBounds.bottom = getHeight() - strokeWidth;
        canvas.drawArc(arcBounds, currentStartAngle, currentSweepAngle, false, paint);
    }

    /**
     * 可见性变化时开启或停止进度条动画
     *
     * @param changedView visibility
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor, so the start branch also checks this view's
        // own visibility before resuming.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            stopAnimation();
        } else if (getVisibility() == VISIBLE) {
            if (isCircularProgress())
                startAnimation();
        }
    }

    /*
     * 开始动画
     */
    public void startAnimation() {
        //如果已经开启了动画 return
        if (animator.isStarted()) return;
        //否则开始动画
        animator.start();
    }

    public void stopAnimation() {
        animator.cancel();
    }

    public final void initView(Context context, AttributeSet attributeSet) {

        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    R.styleable.CommonProgressView);
            if (typedArray != null) {

                startSweep = typedArray.getFloat(R.styleable.CommonProgressView_start_sweep, 38);
                endSweep = typedArray.getFloat(R.styleable.CommonProgressView_end_sweep, 248);

                startAngle = typedArray.getFloat(R.styleable.CommonProgressView_start_angel, 270);
                // Angles are in degrees; the defaults 270 to 990 span two full turns.
                endAngle = typedArray.getFloat(R.styleable.CommonProgressView_end_angel, 990);

                progressColor =
                        typedArray.getColor(R.styleable.CommonProgressView_progress_color,
                                0xff4287ff);


                // Falls back to the progress_stroke_width dimension resource, which getDimension
                // returns already in pixels.
                strokeWidth = typedArray.getDimension(R.styleable.CommonProgressView_progress_stroke_width, getResources().getDimension(R.dimen.progress_stroke_width));

                progressType= typedArray.getInt(R.styleable.CommonProgressView_progress_type,1);

                // Recycling returns the TypedArray to the framework, so it must not be read after
                // this.
                typedArray.recycle();
            }
        }

        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(progressColor);
        paint.setStrokeWidth(strokeWidth);

        arcBounds = new RectF();

        // Must run last because it reads progressType and the sweeps and angles set above.
        initAnimator();

    }

    public final void initAnimator() {
            // Only types 0 and 1 create an animator.
            switch (progressType){
                case 0:
                    createRotateAnimator();
                    break;
                case 1:
                    createAnimator();
                    break;
            }

    }

    public CommonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommonProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }



    public void setCurrentStartAngle(float currentStartAngle) {
        this.currentStartAngle = currentStartAngle;
        invalidate();
    }

    public void setCurrentSweepAngle(float currentSweepAngle) {
        this.currentSweepAngle = currentSweepAngle;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on an actual change, so repeated calls with the same value neither cancel nor
        // restart a running animation. startAnimation also ignores calls while the animator is
        // already started.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                stopAnimation();
            } else {
                if (isCircularProgress())
                    startAnimation();
            }
        }
    }
}
