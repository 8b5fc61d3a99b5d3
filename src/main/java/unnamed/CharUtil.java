/*
 * Matches only these four ASCII characters, unlike Character.isWhitespace.
 */
package unnamed;

/**
 * 字符工具
 */
public class CharUtil {

    /** 空格、制表符、回车或换行 */
    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }
}
