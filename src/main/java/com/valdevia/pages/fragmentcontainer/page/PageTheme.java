package com.valdevia.pages.fragmentcontainer.page;

/**
 * Page themes a page class takes on by implementing them.
 */
public interface PageTheme {

    /**
     * The page is an overlay: the page below it stays shown.
     */
    interface Transparent {
    }
}
