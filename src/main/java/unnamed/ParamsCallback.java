package unnamed;

import android.util.ArrayMap;

/**
 * 获取构建接口参数回调
 */
public interface ParamsCallback {

    /**
     * 返回构建的参数集合
     * @param params 参数集合，key为参数名，value为参数值
     */
    void onParams(ArrayMap<String, Object> params);
}
