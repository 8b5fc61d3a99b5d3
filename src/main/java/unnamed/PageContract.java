/*
 * Holds the result codes a page passes back to the page that opened it.
 */
package unnamed;

/**
 * 页面约定
 */
public interface PageContract {
    interface ResultCode {
        int OK = -1;
        int CANCEL = 0;
    }
}
