/*
 * Plain mutable holder of drawing settings for a ring progress view: stroke, radius, gradient
 * colors and angle, size, padding, animation length, direction and visibility. It has no behavior
 * of its own.
 */
package unnamed;

import androidx.annotation.ColorInt;

/**
 * 渲染配置项
 */
public class RenderParams {

    /**
     * 环形进度条宽度
     */
    public int strokeWidth;

    /**
     * 环形半径
     */
    public int radius;

    /**
     * 渐变色数组
     */
    public @ColorInt
    int[] colors;

    /**
     * 起始点的x轴坐标
     */
    public int startX;

    /**
     * 内边距
     */
    public int padding;

    /**
     * 控件宽高
     */
    public int width, height;

    /**
     * 动画时长
     */
    public int duration;

    /**
     * 渐变颜色角度
     */
    public int gradientAngle;
    /**
     * 顺时针旋转
     */
    public boolean clockwise;

    public boolean visible;

}
