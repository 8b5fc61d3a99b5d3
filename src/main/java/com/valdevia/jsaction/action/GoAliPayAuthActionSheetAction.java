package com.valdevia.jsaction.action;

import unnamed.ExecAlipayAction;

/**
 * Asks Alipay to authorize the app ("orderInfo" holds the auth request) through the pay service.
 */
public class GoAliPayAuthActionSheetAction extends ExecAlipayAction {

    @Override
    public String getPayType() {
        return "alipayAuth";
    }
}
