package com.valdevia.onekeylogin.core;

import unnamed.OneKeyLoginCallback;

/**
 * Stand-in for the carrier one-key login SDK (a sign-in service): it answers that one-key login
 * is not supported.
 */
public class OneKeyLoginImpl {
    public static final String NOT_SUPPORTED = "one-key login is not supported";

    public void getUMLoginMask(OneKeyLoginCallback listener) {
        listener.onFail(NOT_SUPPORTED);
    }

    public void getUMLoginToken(OneKeyLoginCallback listener) {
        listener.onFail(NOT_SUPPORTED);
    }

    public void isSupportUMLogin(OneKeyLoginCallback listener) {
        listener.onFail(NOT_SUPPORTED);
    }
}
