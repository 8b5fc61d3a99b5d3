/*
 * Finds the current process name and decides whether it is the app's main process. getProcessName
 * tries three sources in order: Application.getProcessName on API 28 and above, then
 * ActivityThread.currentProcessName by reflection, then /proc/<pid>/cmdline. It caches the first
 * non-empty result in a static field. isMainProcess compares that name with the package name,
 * falls back to scanning ActivityManager's running processes when no name was found, and caches
 * its answer.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class ProcessNameUtils {

    public static String processName;

    /**
     * Boxed so that null means the answer has not been worked out yet.
     */
    public static Boolean isMainProcessCache;

    public static boolean isMainProcess(Application context) {

        if (isMainProcessCache == null) {
            String packageName = context.getPackageName();

            String subProcess = getProcessName(context);

            // Only a null name leads to the ActivityManager scan; an empty name simply compares
            // unequal and gives false.
            if (subProcess != null) {

                isMainProcessCache = subProcess.equalsIgnoreCase(packageName);

            } else {

                isMainProcessCache = isMainProcessByActivityManager(context, packageName);
            }

        }

        return isMainProcessCache;
    }

    public static String getCurrentProcessName() {

        String currentProcessName = null;

        try {

            // The class is looked up without being initialized, and any failure here is swallowed,
            // so the method returns null.
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())

                    .getDeclaredMethod("currentProcessName");

            declaredMethod.setAccessible(true);

            Object invoke = declaredMethod.invoke(null);

            if (invoke instanceof String)

                currentProcessName = (String) invoke;


        } catch (Throwable e) {
        }

        return currentProcessName;

    }

    /**
     * 获取进程名称
     *
     * @param context Context
     * @return 进程名称
     */

    public static String getProcessName(Context context) {

        // Each source is tried only while the cached name is still empty, and the first non-empty
        // result is kept for later calls.
        if (!TextUtils.isEmpty(processName)) {

            return processName;
        } else {

            processName = getProcessNameFromApi28();

            if (!TextUtils.isEmpty(processName)) return processName;
        }
        processName = getCurrentProcessName();

        if (!TextUtils.isEmpty(processName)) return processName;
        processName = readProcessNameFromProc();

        return processName;
    }


    public static boolean isMainProcessByActivityManager(Application context, String packageName) {

        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // The first entry whose name matches the package decides the answer: with pids 1200 and
        // 1200 it is true, with 1200 and 1300 it is false.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {

            if (processInfo.processName.equalsIgnoreCase(packageName)) {

                return processInfo.pid == pid;
            }
        }

        return false;
    }


    @Nullable

    public static String readProcessNameFromProc() {
        String processName = null;

        BufferedReader reader = null;

        try {

            // cmdline ends in NUL characters and has no newline, so readLine returns the whole
            // content; trim removes the trailing NULs because it strips every character up to
            // U+0020.
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");

            reader = new BufferedReader(new FileReader(file));

            processName = reader.readLine();

            processName = processName.trim();

        } catch (Throwable e) {

            // A null line makes trim throw, which lands here with the reader open, so the name
            // stays null and the reader is still closed below.
            if (reader == null) return null;
        }

        try {

            reader.close();

        } catch (IOException e1) {

        }

        return processName;
    }

    @Nullable
    public static String getProcessNameFromApi28() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {


            return Application.getProcessName();

        } else return null;

    }

}
