package com.valdevia.jsaction.action;

import unnamed.ShowPanelListAction;

/**
 * An action sheet: the items "list" to pick one from, answered by its index.
 */
public class AddCommonActionSheetAction extends ShowPanelListAction {
}
