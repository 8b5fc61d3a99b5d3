/*
 * Global mutable screen width and height, defaulting to 480 by 800.
 */
package unnamed;

public class ScreenSize {
    public static int screenWidth = 480;
    public static int screenHeight = 800;
}
