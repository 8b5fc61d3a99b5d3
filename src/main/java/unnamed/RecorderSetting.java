package unnamed;

/**
 * Recording settings of the recorder; setting one lets the recorder record.
 */
public class RecorderSetting {
}
