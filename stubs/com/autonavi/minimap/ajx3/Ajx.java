package com.autonavi.minimap.ajx3;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the AJX3 JavaScript engine's entry point: it records the services stopped and the module
 * messages posted to it, and runs no script. Changing the base AJX takes the listener's file system
 * and tells the listener at once.
 */
public class Ajx {
    private static final Ajx INSTANCE = new Ajx();

    public final Set<String> stoppedServices = new HashSet<>();
    public final List<String[]> moduleMessages = new ArrayList<>();

    public static Ajx getInstance() {
        return INSTANCE;
    }

    public void stopService(String name) {
        stoppedServices.add(name);
    }

    public void postModuleMessageToAjx(String name, String message) {
        moduleMessages.add(new String[]{name, message});
    }

    public void changeBaseAjx(OnBaseAjxChangeListener listener) {
        listener.getBaseAjx();
        listener.onAjxChanged();
    }

    public interface OnBaseAjxChangeListener {
        AjxFileInfo getBaseAjx();

        void onAjxChanged();
    }
}
