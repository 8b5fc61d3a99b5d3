/*
 * Parses the CRO cloud label JSON into three integers.
 */
package unnamed;

import org.json.JSONObject;

/**
 * CRO 云控配置: 总开关 croEnable, 内存控制开关 croMMControl (均为 1 开启), 内存下限 croMMLimitAnd (MB)。
 * 缺省或解析失败时全部关闭
 */
public class CroMMConfig {
    public int croEnable;
    public int memoryControl;
    public int memoryLimitMb;

    public static CroMMConfig parse(String label) {
        CroMMConfig config = new CroMMConfig();
        try {
            // A null or malformed label throws and is caught, and optInt gives 0 for a missing
            // key. Every field then stays 0, which reads as off.
            JSONObject json = new JSONObject(label);
            config.croEnable = json.optInt("croEnable");
            config.memoryControl = json.optInt("croMMControl");
            config.memoryLimitMb = json.optInt("croMMLimitAnd");
        } catch (Exception e) {
            // defaults
        }
        return config;
    }

    public boolean isCroEnable() {
        // Only exactly 1 enables the switch; for example, 2 counts as off.
        return croEnable == 1;
    }

    public boolean isMemoryControlEnable() {
        return memoryControl == 1;
    }
}
