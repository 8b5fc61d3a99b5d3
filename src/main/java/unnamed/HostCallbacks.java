/*
 * Holds static hooks through which a host plugs in behavior. There are six public static fields,
 * each typed by one of the nested interfaces: bar modes, keep-screen-on, class lookup, logging,
 * back-navigation results and online alarms. Only two of them have setters here; the others are
 * assigned directly, and any hook never assigned stays null.
 */
package unnamed;

import org.json.JSONObject;

public class HostCallbacks {
    public static NavigatorBarModeProvider navigatorBarModeProvider;
    public static KeepScreenOnProvider keepScreenOnProvider;
    public static ClassResolver classResolver;
    public static LogSink logSink;
    public static ResultCallback resultCallback;
    public static OnlineAlarmListener onlineAlarmListener;

    public static void setNavigatorBarModeProvider(NavigatorBarModeProvider provider) {
        navigatorBarModeProvider = provider;
    }

    public static void setClassResolver(ClassResolver param) {
        classResolver = param;
    }

    /**
     * Receives both bar modes when they change and supplies the default navigator-bar and
     * status-bar modes.
     */
    public interface NavigatorBarModeProvider {
        void onModesChanged(BarMode param0, BarMode param1);

        BarMode getDefaultNavigatorBarMode();

        BarMode getDefaultStatusBarMode();
    }

    public static interface KeepScreenOnProvider {
        boolean isKeepScreenOn();
    }

    public interface ResultCallback {
        void onResult(BackNavigation param0);
    }

    public interface LogSink {
        void log(String param0, String param1, String param2);
    }

    public interface OnlineAlarmListener {
        void onlineAlarm(String param0, JSONObject param1);
    }

    public interface ClassResolver {
        Class resolveClass(String className);
    }
}
