package com.valdevia.ajx3;

import com.valdevia.pages.fragmentcontainer.page.PageTheme;

/**
 * An AJX page shown as a dialog over the page below it.
 */
public class Ajx3DialogPage extends Ajx3Page implements PageTheme.Transparent {
}
