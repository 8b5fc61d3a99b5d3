/*
 * Parses with Color.parseColor, which also accepts its named colors. A null, empty or unparseable
 * string such as "#12345" gives 0.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

/**
 * 颜色字符串解析
 */
public class ColorUtils {

    /** 解析 "#RRGGBB" / "#AARRGGBB"; 空或无法解析时为 0 (透明) */
    @ColorInt
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.TRANSPARENT;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }
}
