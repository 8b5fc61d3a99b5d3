package unnamed;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class DensityUtils2 {

    /**
     * dp转换为px
     * @param context 上下文
     * @param dpValue dp值
     * @return 返回转换后的px值
     */
    public static int dpToPx(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

}
