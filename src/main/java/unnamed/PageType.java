/*
 * Lists the three kinds that PageHandle sorts a page into.
 */
package unnamed;

/**
 * 页面种类
 */
public enum PageType {
    AJX3_PAGE,
    WEB_VIEW_PAGE,
    NATIVE_PAGE
}
