/*
 * Custom view that draws two offset sine waves filling a circle, square or oval. createWaveShader,
 * run on every size change, paints both waves once into a view-sized bitmap and sets it as a
 * BitmapShader on wavePaint. onDraw never repaints the waves; it only moves that shader with
 * shaderMatrix. Amplitude, wavelength, water level and horizontal shift become scale and
 * translation of the bitmap, so changing them needs only a setter and a redraw. With the
 * Context-only constructor showWave stays false, so nothing is drawn until setShowWave(true).
 */
package com.veldavan.face.ui.widge;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.veldavan.face.verify.R;

public class DtfWaveView extends View {
    public static final int DEFAULT_BEHIND_WAVE_COLOR = Color.parseColor("#28FFFFFF");
    public static final int DEFAULT_FRONT_WAVE_COLOR = Color.parseColor("#3CFFFFFF");
    public static final ShapeType DEFAULT_SHAPE_TYPE = ShapeType.CIRCLE;
    /**
     * 振幅比率
     */
    public float amplitudeRatio = 0.05f;
    /**
     * 波长比率
     */
    public float waveLengthRatio = 1.0f;
    /**
     * 波浪的高度，即当前水位的高度
     */
    public float waveHeight;
    /**
     * 当前水位高度比率
     */
    public float waterLevelRatio = 0.5f;
    /**
     * 波浪的移位比率
     */
    public float waveShiftRatio = 0.0f;
    /**
     * 背后的波浪颜色
     */
    public int behindWaveColor = DEFAULT_BEHIND_WAVE_COLOR;
    /**
     * 前面的波浪颜色
     */
    public int frontWaveColor = DEFAULT_FRONT_WAVE_COLOR;
    /**
     * 波浪着色类，实现波浪渐变动画
     */
    public BitmapShader waveShader;
    /**
     * 波浪画笔
     */
    public Paint wavePaint;

    /**
     * 是否显示动画
     */
    public boolean showWave;

    /**
     * Rebuilt on each onDraw from the ratio fields, then set as the local matrix of waveShader.
     */
    public Matrix shaderMatrix;

    /**
     * 波浪所在的形状，默认为圆形
     */
    public ShapeType shapeType = DEFAULT_SHAPE_TYPE;
    /**
     * No shown constructor sets this; when it is null the border width counts as 0 and no border
     * is drawn.
     */
    public Paint borderPaint;

    /**
     * Skips attribute reading, so fields keep their initializers and showWave stays false.
     */
    public DtfWaveView(Context context) {
        super(context);
        initPaints();
    }

    public DtfWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initAttributes calls initPaints itself, so the paint and matrix exist on every
        // constructor path.
        initAttributes(attrs);
    }

    public DtfWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Only a real change triggers invalidate, so setting the same value again causes no redraw.
     */
    public void setAmplitudeRatio(float amplitudeRatio) {
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public float getAmplitudeRatio() {
        return this.amplitudeRatio;
    }

    public float getWaveLengthRatio() {
        return waveLengthRatio;
    }

    /**
     * Unlike the other ratio setters this does not invalidate, so the new wavelength appears only
     * on the next redraw.
     */
    public void setWaveLengthRatio(float waveLengthRatio) {
        this.waveLengthRatio = waveLengthRatio;
    }

    /**
     * Also no invalidate here; the change takes effect on the next draw.
     */
    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            invalidate();
        }
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveColors(int behindWaveColor, int frontWaveColor) {
        this.behindWaveColor = behindWaveColor;
        this.frontWaveColor = frontWaveColor;
        // Before the first layout the size is 0 and no bitmap can be built; onSizeChanged builds
        // it then, using the colors stored above.
        if (getWidth() > 0 && getHeight() > 0) {
            waveShader = null;
            createWaveShader();
            invalidate();
        }
    }

    public final void initPaints() {
        shaderMatrix = new Matrix();

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
    }

    /**
     * Rebuilds the wave bitmap at exactly the view's width and height, so both must be above 0.
     * Each call resets waveHeight and swaps the shader on this.wavePaint.
     */
    public final void createWaveShader() {
        // 波长，2π/w = width
        double defaultAngularFrequency = 2.0f * Math.PI / getWidth();
        // 振幅
        float defaultAmplitude = getHeight() * 0.05f;
        // 波的高度，即当前水面高度
        waveHeight = getHeight() * 0.5f;
        // With angular frequency 2π/width one full sine period spans the view. For width 200 and
        // height 100, amplitude is 5 around waterline 50, so y runs from 45 to 55.
        float defaultWaveLength = getWidth();

        // 生成波浪
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A local Paint holds the stroke width and colors used for the bitmap, leaving the view's
        // wavePaint to carry only the shader.
        final Paint wavePaint = new Paint();
        wavePaint.setStrokeWidth(2);
        wavePaint.setAntiAlias(true);

        // Draw default waves into the bitmap
        // y=Asin(wx+b)+h，这个公式里：w影响周期，A影响振幅，h影响y位置，b为初相；将周期定为view总宽度
        int endX = getWidth() + 1;
        // endX is width + 1 so samples cover x = 0 through width inclusive; endY lies one past the
        // bottom so each vertical line reaches the last row.
        int endY = getHeight() + 1;

        float[] waveY = new float[endX];
        wavePaint.setColor(behindWaveColor);
        // Each column gets a line from the wave's y down to the bottom, filling the area under the
        // back wave; its y values are kept for the front wave.
        for (int beginX = 0; beginX < endX; beginX++) {
            double wx = beginX * defaultAngularFrequency;
            float beginY = (float) (waveHeight + defaultAmplitude * Math.sin(wx));
            canvas.drawLine(beginX, beginY, beginX, endY, wavePaint);

            waveY[beginX] = beginY;
        }

        wavePaint.setColor(frontWaveColor);
        // The front wave reuses the back wave's samples shifted a quarter wavelength and is
        // painted over it. Width 200 gives shift 50, so column 0 takes waveY[50], and the modulo
        // wraps column 151 back to waveY[0].
        final int wave2Shift = (int) (defaultWaveLength / 4);
        for (int beginX = 0; beginX < endX; beginX++) {
            canvas.drawLine(beginX, waveY[(beginX + wave2Shift) % endX], beginX, endY, wavePaint);
        }

        // 使用BitmapShader渲染波浪，达到波浪滚动效果
        waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        // REPEAT tiles the bitmap horizontally so a shifted wave stays continuous; CLAMP extends
        // the top and bottom rows when the wave moves up or down.
        this.wavePaint.setShader(waveShader);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Clearing the shader while hidden and restoring it lazily lets showWave toggle without
        // rebuilding the bitmap; while hidden nothing is drawn.
        if (!showWave || waveShader == null) {
            wavePaint.setShader(null);
        } else {
            if (wavePaint.getShader() == null) {
                wavePaint.setShader(waveShader);
            }

            // 设置比例和平移，达到波浪动画效果
            shaderMatrix.setScale(waveLengthRatio / 1.0f, amplitudeRatio / 0.05f, 0, waveHeight);
            // The scale above divides by the baked-in 1.0 and 0.05 and pivots on the waterline, so
            // amplitudeRatio 0.1 doubles the wave height. This translation shifts the wave right
            // by waveShiftRatio of the width and raises the level by (waterLevelRatio - 0.5) of
            // the height: 0.8 with height 100 moves it up 30 pixels.
            shaderMatrix.postTranslate(waveShiftRatio * getWidth(), (0.5f - waterLevelRatio) * getHeight());
            waveShader.setLocalMatrix(shaderMatrix);

            float circleRadius = 0;
            // A null borderPaint counts as zero width, so the fill uses the full bounds.
            float borderWidth = borderPaint == null ? 0f : borderPaint.getStrokeWidth();

            switch (shapeType) {
                case SQUARE:
                    // The border is inset by half its stroke so the stroke stays within the view;
                    // the fill is inset by the full width so it sits inside the border.
                    if (borderWidth > 0) {
                        canvas.drawRect(
                                borderWidth / 2f,
                                borderWidth / 2f,
                                getWidth() - borderWidth / 2f - 0.5f,
                                getHeight() - borderWidth / 2f - 0.5f,
                                borderPaint);
                    }
                    canvas.drawRect(
                            borderWidth,
                            borderWidth,
                            getWidth() - borderWidth,
                            getHeight() - borderWidth,
                            wavePaint);
                    break;
                case  OVAL:
                    // Same insets as the square: half the stroke for the outline, the full width
                    // for the filled oval.
                    RectF borderOval = new RectF(borderWidth / 2f,
                            borderWidth / 2f,
                            getWidth() - borderWidth / 2f - 0.5f,
                            getHeight() - borderWidth / 2f - 0.5f);
                    if (borderWidth > 0) {
                        canvas.drawOval(
                                borderOval,
                                borderPaint);
                    }
                    canvas.drawOval(new RectF(borderWidth,
                                    borderWidth,
                                    getWidth() - borderWidth,
                                    getHeight() - borderWidth),
                            wavePaint);
                    break;
                case CIRCLE:
                    if (borderWidth > 0) {
                        // Both radii come from the width only, and the border radius is reduced by
                        // 1 more pixel. Width 200 and border 4 give a border radius of 97 and a
                        // fill radius of 96.
                        circleRadius = (getWidth() - borderWidth) / 2f;
                        canvas.drawCircle(
                                getWidth() / 2f,
                                getHeight() / 2f,
                                circleRadius - 1.0f,
                                borderPaint);
                    }

                    // 内圆
                    circleRadius = getWidth() / 2f - borderWidth;
                    canvas.drawCircle(
                            getWidth() / 2f,
                            getHeight() / 2f,
                            circleRadius,
                            wavePaint);
                    break;
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change rebuilds the bitmap so one wave period again matches the new width.
        createWaveShader();
    }

    /**
     * XML attributes override the field defaults, and showWave defaults to true here, unlike the
     * Context-only constructor.
     */
    public final void initAttributes(AttributeSet attrs) {
        // 初始化Paint
        initPaints();

        // 读取属性配置
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.WaveView, 0, 0);

        amplitudeRatio = typedArray.getFloat(R.styleable.WaveView_amplitudeRatio, 0.05f);
        waterLevelRatio = typedArray.getFloat(R.styleable.WaveView_waveWaterLevel, 0.5f);
        waveLengthRatio = typedArray.getFloat(R.styleable.WaveView_waveLengthRatio, 1.0f);
        waveShiftRatio = typedArray.getFloat(R.styleable.WaveView_waveShiftRatio, 0);

        frontWaveColor = typedArray.getColor(R.styleable.WaveView_frontWaveColor, DEFAULT_FRONT_WAVE_COLOR);
        behindWaveColor = typedArray.getColor(R.styleable.WaveView_behindWaveColor, DEFAULT_BEHIND_WAVE_COLOR);
        showWave = typedArray.getBoolean(R.styleable.WaveView_showWave, true);

        // The TypedArray is recycled once all values are read, as the platform requires.
        typedArray.recycle();
    }

    /**
     * Changes only which shape onDraw fills; the shader is not rebuilt.
     */
    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public enum ShapeType {
        CIRCLE, SQUARE, OVAL
    }
}
