package com.autonavi.minimap.ajx3.sdk;

import android.content.Context;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;

/**
 * Stand-in for the AJX3 engine's start: it keeps the file system and listener it is started with
 * and runs no script.
 */
public class AjxDelegate {
    private static final AjxDelegate INSTANCE = new AjxDelegate();

    public AjxFileInfo fileInfo;
    public IAjxDelegateListener listener;

    public static AjxDelegate getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AjxFileInfo fileInfo, IAjxDelegateListener listener) {
        this.fileInfo = fileInfo;
        this.listener = listener;
        AjxFileInfo.current = fileInfo;
    }
}
