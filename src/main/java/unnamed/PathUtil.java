/*
 * Joins two path strings with one slash between them, trimming at most one slash from each side:
 * "a/" and "/b" give "a/b", but "a//" and "b" give "a//b".
 */
package unnamed;

/**
 * 路径工具
 */
public class PathUtil {

    /** 拼接两段路径, 连接处只留一个 "/" */
    public static String concat(String first, String second) {
        String head = first.endsWith("/") ? first.substring(0, first.length() - 1) : first;
        String tail = second.startsWith("/") ? second.substring(1) : second;
        return head + "/" + tail;
    }
}
