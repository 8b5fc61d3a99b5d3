/*
 * Holds process-wide mutable camera defaults in public static fields, so every reader sees the
 * latest write with no locking; the callback is null until some caller assigns it.
 */
package unnamed;

public class CameraSettings {
    public static CameraController.Callback cameraCallback;
    public static String imageDirectory = "/CameraDemo/Image/";
    public static String fileNamePrefix = "";

    public static float zoomLevel = 0;
    public static int exposureCompensation = 0;
    public static boolean autoFocus = true;
    /**
     * The default capture size is 1920 by 1280 pixels.
     */
    public static int imageWidth = 1920;
    public static int imageHeight = 1280;
    public static int jpegQuality = 100;
    public static boolean recording = false;
    public static boolean saveToGallery = true;
    public static int flashMode = 0;
    public static boolean flashEnabled = false;
    public static int orientation = 0;
    public static int cameraId = 0;
    public static boolean debugMode = false;
    public static boolean mirrored = false;
    public static boolean useFrontCamera = false;
}
