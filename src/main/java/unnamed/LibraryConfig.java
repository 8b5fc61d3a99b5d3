package unnamed;

/**
 * 本程序库的标签
 */
public class LibraryConfig {
    public static String tag = "driver";
}
