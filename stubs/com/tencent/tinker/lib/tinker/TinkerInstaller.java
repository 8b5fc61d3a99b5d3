package com.tencent.tinker.lib.tinker;

import android.content.Context;

/**
 * Stand-in for the Tinker hot-patch library's installer. A patch can't be applied to this host,
 * so the stand-in only keeps the path of the last patch it received.
 */
public class TinkerInstaller {
    public static volatile String lastPatchPath;

    public static void onReceiveUpgradePatch(Context context, String patchPath) {
        lastPatchPath = patchPath;
    }
}
