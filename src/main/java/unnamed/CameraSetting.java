package unnamed;

/**
 * Camera settings of the recorder; setting one lets the recorder take pictures.
 */
public class CameraSetting {
}
