/*
 * Static helpers for the speech engine: a readable result text for a return code, a debug
 * directory under the app's files, and the gateway address from app config.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * 语音引擎的小工具: 返回码的说明, 调试日志目录
 */
public class NuiUtils {

    /** 如 "start success" 或 "start failed: 3" */
    public static String formatResult(int code, String action) {
        return code == 0 ? action + " success" : action + " failed: " + code;
    }

    public static String getDebugPath(Context context) {
        File dir = new File(context.getFilesDir(), "nui_debug");
        // The mkdirs result is not checked, so the path is returned whether the directory was just
        // made or already existed.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 语音网关地址: 应用配置的 "nlsGatewayUrl", 没配时为 defaultUrl */
    public static String getGatewayUrl(String defaultUrl) {
        return ServiceLocator.get(AppContextProvider.class).getAppContext().getConfig().getConfigOr("nlsGatewayUrl", defaultUrl);
    }
}
