package unnamed;

import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Helper class for scheduler-related utility methods.
 */
public final class SchedulerHelper {

  /**
   * Read once at class initialisation. A missing property or a failed read leaves purging on, and
   * later changes to the property have no effect.
   */
  public static final boolean purgeEnabled = getBooleanProperty(true, "rx3.purge-enabled", true, true, new SystemPropertyReader());

  /**
   * Reads a boolean property through the given reader.
   *
   * @param enabled whether the property should be read at all
   * @param propertyName the property to read
   * @param defaultValue the value to return if the read property is null or reading fails
   * @param disabledValue the value to return if reading is not enabled
   * @param propertyReader reads the property value
   * @return {@code true} if the read value equals "true", otherwise as described above
   */
  public static boolean getBooleanProperty(boolean enabled, String propertyName, boolean defaultValue, boolean disabledValue, Function<String, String> propertyReader) {
    if (enabled) {
      try {
        String value = propertyReader.apply(propertyName);
        if (value == null) {
          return defaultValue;
        }
        // The match is case-sensitive, so "TRUE" or "1" disables purging.
        return "true".equals(value);
      } catch (Throwable ex) {
        Exceptions.throwIfFatal(ex);
        return defaultValue;
      }
    }
    return disabledValue;
  }

  /**
   * Creates a ScheduledExecutorService with the given factory.
   * @param factory the thread factory
   * @return the ScheduledExecutorService
   */
  public static ScheduledExecutorService newScheduledExecutor(ThreadFactory factory) {
    // A single core thread runs all scheduled tasks.
    ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1, factory);
    // Cancelled tasks are removed from the queue when purging is enabled
    exec.setRemoveOnCancelPolicy(purgeEnabled);
    return exec;
  }

  public static final class SystemPropertyReader implements Function<String, String> {
    @Override
      public String apply(String key) {
        return System.getProperty(key);
      }
  }
}
