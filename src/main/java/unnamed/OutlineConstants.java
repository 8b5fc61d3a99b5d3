/*
 * Holds the log tag string for the offline package code.
 */
package unnamed;

/**
 * 离线包常量
 */
public final class OutlineConstants {
    public static final String TAG = "WebOutline";
}
