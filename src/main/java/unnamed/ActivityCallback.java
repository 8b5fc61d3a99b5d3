/*
 * Supplies the running app's Context, Application, AppConfig2 and root directory path.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

/**
 * 运行中应用的上下文: Context, Application, 应用配置与根目录
 */
public interface ActivityCallback {

    Context getContext();

    Application getApplication();

    AppConfig2 getConfig();

    String getRootDir();
}
