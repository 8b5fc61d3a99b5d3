package com.amap;

import android.os.Process;
import android.util.Log;

import com.amap.bundle.pluginframework.hub.Archive;

import java.io.File;
import java.util.Map;

/**
 * The app-wide service interfaces the map-side code reaches statically: the behaviour (analytics)
 * log and the plugin features.
 */
public final class AppInterfaces {

    public interface BehaviorService {
        void customHit(String code, Map<String, String> params);

        void controlHit(String code, Map<String, String> params);
    }

    public interface PluginFeatures {
        /** Checks that a plugin archive is there to load; throws when its file is missing. */
        void loadPlugin(Archive archive);

        /** The archive arch this process runs: "64" or "32". */
        String getArchiveArch();

        boolean is64Bit();
    }

    private static final BehaviorService BEHAVIOR_SERVICE = new BehaviorService() {
        @Override
        public void customHit(String code, Map<String, String> params) {
            Log.i("Behavior", "customHit " + code + " " + params);
        }

        @Override
        public void controlHit(String code, Map<String, String> params) {
            Log.i("Behavior", "controlHit " + code + " " + params);
        }
    };

    private static final PluginFeatures PLUGIN_FEATURES = new PluginFeatures() {
        @Override
        public void loadPlugin(Archive archive) {
            if (archive.path == null || !new File(archive.path).exists()) {
                throw new IllegalStateException("plugin archive not found: " + archive.path);
            }
        }

        @Override
        public String getArchiveArch() {
            return is64Bit() ? "64" : "32";
        }

        @Override
        public boolean is64Bit() {
            return Process.is64Bit();
        }
    };

    private AppInterfaces() {
    }

    public static BehaviorService getBehaviorService() {
        return BEHAVIOR_SERVICE;
    }

    public static PluginFeatures getPluginFeatures() {
        return PLUGIN_FEATURES;
    }
}
