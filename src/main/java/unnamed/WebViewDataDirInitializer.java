/*
 * A startup task that runs on Android P and later. For a non-main process it gives WebView a data
 * directory suffix, the process name. For every process it then checks the webview_data.lock file
 * in the directory that process uses. create runs this configuration and returns the class's
 * simple name. Failures are logged through ErrorLogger and are not rethrown.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * WebView 数据目录初始化器。
 *
 * <p>在 Android P 及以上版本根据进程名为非主进程设置 WebView 数据目录后缀， 并处理对应目录下的 webview_data.lock 锁文件。
 */
public class WebViewDataDirInitializer extends StartupTask<String> {

  /** Android P 及以上版本为非主进程设置 WebView 数据目录后缀。 */
  public static void configureDataDirSuffix(Context context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      return;
    }
    try {
      String processName = Application.getProcessName();
      // 主进程不需要设置后缀，默认目录即可
      String dirSuffix = "";
      // On P and later, WebView refuses to share one data directory across processes, so each
      // non-main process needs its own suffix.
      if (!TextUtils.equals(context.getPackageName(), processName)) {
        if (TextUtils.isEmpty(processName)) {
          processName = context.getPackageName();
        }
        WebView.setDataDirectorySuffix(processName);
        // For example, a process named "pkg:remote" uses app_webview_pkg:remote, while the main
        // process keeps the suffix "" and uses app_webview.
        dirSuffix = "_" + processName;
      }
      removeStaleLock(context, dirSuffix);
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }
  }

  /**
   * Acts only when the lock file was deleted and is now gone, and then passes the lock path to
   * FileUtils.mkdirs.
   */
  public static void ensureDirExists(File lockFile, boolean deleted) {
    try {
      if (deleted && !lockFile.exists()) {
        FileUtils.mkdirs(lockFile);
      }
    } catch (Exception e) {
      ErrorLogger.logError(e);
    }
  }

  /** 检查 webview_data.lock 锁文件，无法加锁时将其删除。 */
  @TargetApi(Build.VERSION_CODES.P)
  public static void removeStaleLock(Context context, String dirSuffix) {
    String lockPath =
        context.getDataDir().getAbsolutePath() + "/app_webview" + dirSuffix + "/webview_data.lock";
    File lockFile = new File(lockPath);
    if (!lockFile.exists()) {
      return;
    }
    try {
      RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
      // 加锁成功说明锁文件未被占用，直接释放；否则删除该锁文件
      FileLock fileLock = raf.getChannel().tryLock();
      if (fileLock != null) {
        fileLock.close();
      } else {
        ensureDirExists(lockFile, lockFile.delete());
      }
    } catch (Exception e) {
      // When the lock attempt throws, the file is deleted if it still exists, and the same
      // directory step follows.
      ensureDirExists(lockFile, lockFile.exists() ? lockFile.delete() : false);
    }
  }

  @Nullable
  @Override
  public String create(@NonNull Context context) {
    configureDataDirSuffix(context);
    return WebViewDataDirInitializer.class.getSimpleName();
  }

  @Override
  public boolean callCreateOnMainThread() {
    return true;
  }

  @Override
  public boolean waitOnMainThread() {
    return true;
  }
}
