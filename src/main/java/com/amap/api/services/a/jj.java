/*
 * Decides once per process whether locations come from a dynamically loaded plugin service or from
 * the host's AMapServiceHelper, and returns the latest location from that choice. The singleton
 * constructor reads the cloud and local plugin descriptors and then runs a series of checks:
 * enablement, version, CPU bitness, whether the host helper was already loaded, and a recorded
 * crash count. Only after those does it load the plugin archive and look up
 * IPluginLocationService. If any step fails, b stays null and b() falls back to the host helper.
 * When a_4 is set, b() can first return a network location.
 */
package com.amap.api.services.a;

import android.app.Application;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.amap.AppInterfaces;
import com.amap.api.service.AMapServiceHelper;
import com.amap.api.service.AmapServiceHelperLoadedFlag;
import com.amap.api.services.location.w2;
import com.amap.bundle.pluginframework.hub.Archive;
import com.amap.location.type.location.Location;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.bundle.location.pluginapi.IPluginLocationService;

import unnamed.PluginBean;

public final class jj {
    /**
     * Singleton built by a() with double-checked locking; volatile makes the fully constructed
     * instance visible to other threads.
     */
    public static volatile jj d;
    /**
     * Set true at the end of the constructor even after a caught exception, but stays false when
     * the first check returns early.
     */
    public static volatile boolean c;
    /**
     * Enables the network shortcut in b(); computed once in the constructor from SDK level 31 or
     * higher, rz.a with key dimloc and default true, and whether the network provider is enabled.
     */
    public boolean a_4 = false;
    /**
     * Plugin location service; null means b() uses the host helper.
     */
    public IPluginLocationService b;

    public static final class a {
        public static volatile boolean a;

        /**
         * Synchronized together with the volatile flag a, so the archive is handed to the plugin
         * framework at most once per process, and later calls return true without loading. A null
         * bean returns false. A load taking 5000 ms or more is reported as failed and recorded
         * through oi.addLocPluginCount under the keys the constructor compares against 2. An
         * exception thrown before z is set returns false.
         */
        public static synchronized boolean loadPlugin(PluginBean pluginBean) {
            boolean z = false;
            if (pluginBean == null) {
                return false;
            }
            long currentTimeMillis = System.currentTimeMillis();
            try {
                if (!a) {
                    pluginBean.toString();
                    w2.d();
                    AppInterfaces.getPluginFeatures().loadPlugin(new Archive(pluginBean.name, pluginBean.path, pluginBean.version, 3, AppInterfaces.getPluginFeatures().getArchiveArch()));
                    a = true;
                }
                z = true;
                if (System.currentTimeMillis() - currentTimeMillis >= 5000) {
                    AppMonitor.Alarm.commitFail("location_plugin", "load_plugin_fast", "1", pluginBean.name);
                    oi.addLocPluginCount(pluginBean, "loc_plugin_crash_sp", "loc_plugin_black_list", 1);
                    w2.c();
                } else {
                    AppMonitor.Alarm.commitSuccess("location_plugin", "load_plugin_fast");
                    w2.d();
                }
            } catch (Exception e) {
                w2.a(e);
            }
            return z;
        }
    }

    public static jj a() {
        if (d == null) {
            synchronized (jj.class) {
                if (d == null) {
                    d = new jj();
                }
            }
        }
        return d;
    }

    public jj() {
        // When lq.a returns false, the constructor exits early: b stays null, a_4 stays false and
        // c is not set.
        if (!lq.a(AMapAppGlobal.getApplication())) {
            w2.c();
            return;
        }
        try {
            PluginBean downloadBean = PluginBean.load("cloud_plugin_info_1202.txt");
            PluginBean load = PluginBean.load("local_plugin_info_1202.txt");
            if (w2.a) {
                downloadBean.toString();
                load.toString();
                Looper.myLooper();
                Looper.getMainLooper();
                w2.b();
            }
            // All three must hold and the local bean must pass the bitness check in a(PluginBean);
            // otherwise b stays null and the host path is used.
            if (downloadBean.enable && load.isUpToDate(downloadBean) && downloadBean.isVersionMatch()) {
                if (jj.a(load)) {
                    AppMonitor.Alarm.commitSuccess("location_plugin", "plugin_available");
                    // The plugin is only tried when the host helper has not yet been loaded.
                    if (AmapServiceHelperLoadedFlag.sLoaded) {
                        AppMonitor.Alarm.commitFail("location_plugin", "host_loaded_not_ahead", "1", downloadBean.version);
                    } else {
                        AppMonitor.Alarm.commitSuccess("location_plugin", "host_loaded_not_ahead");
                        // A count of 2 or more under the crash keys skips the plugin; counts 0 and
                        // 1 still proceed.
                        if (oi.getLocPluginCount(load, "loc_plugin_crash_sp", "loc_plugin_black_list") < 2) {
                            AppMonitor.Alarm.commitSuccess("location_plugin", "fine_plugin");
                            ni.a();
                            if (a.loadPlugin(load)) {
                                this.b = v5.a().getBundleService(IPluginLocationService.class);
                                // A service that is missing or reports unavailable is discarded,
                                // so b() uses the host helper instead.
                                if (this.b == null || !this.b.isAvailable()) {
                                    this.b = null;
                                    AppMonitor.Alarm.commitFail("location_plugin", "load_plugin", "2", downloadBean.version);
                                    w2.c();
                                } else {
                                    AppMonitor.Alarm.commitSuccess("location_plugin", "load_plugin");
                                }
                            } else {
                                AppMonitor.Alarm.commitFail("location_plugin", "load_plugin", "1", downloadBean.version);
                                w2.c();
                            }
                        } else {
                            AppMonitor.Alarm.commitFail("location_plugin", "fine_plugin", "1", downloadBean.version);
                            w2.c();
                        }
                    }
                } else {
                    AppMonitor.Alarm.commitFail("location_plugin", "plugin_available", "1", downloadBean.version);
                }
            }
            if (this.b == null) {
                w2.c();
                AppMonitor.Alarm.commitSuccess("location_plugin", "use_host");
            } else {
                w2.c();
                AppMonitor.Alarm.commitFail("location_plugin", "use_host", "1", downloadBean.version);
            }
            try {
                boolean providerEnabled = ((LocationManager) AMapAppGlobal.getApplication().getSystemService("location")).isProviderEnabled("network");
                this.a_4 = Build.VERSION.SDK_INT >= 31 && rz.a("dimloc", true) && providerEnabled;
            } catch (Exception e) {
                w2.a(e);
            }
        } catch (Exception e2) {
            w2.a(e2);
        }
        c = true;
    }

    /**
     * True only when soBit is so_64 on a 64-bit runtime or so_32 on a 32-bit one; any other value,
     * including null, or an exception gives false.
     */
    public static boolean a(PluginBean pluginBean) {
        try {
            boolean is64Bit = AppInterfaces.getPluginFeatures().is64Bit();
            boolean z = ("so_64".equals(pluginBean.soBit) && is64Bit) || ("so_32".equals(pluginBean.soBit) && !is64Bit);
            if (w2.a || !z) {
                pluginBean.toString();
                w2.c();
            }
            return z;
        } catch (Exception e) {
            w2.a(e);
            return false;
        }
    }

    /**
     * Sources are tried in order. First comes the network shortcut, when a_4 and both permission
     * checks pass and the converted result is non-null. Next is the plugin service if present,
     * else the host helper. If the plugin service returns a non-Location object, null is returned
     * without trying the host.
     */
    public final Location b() {
        if (this.a_4) {
            Application application = AMapAppGlobal.getApplication();
            // only when just the coarse location permission is granted
            boolean z = !jy.a(application, "android.permission.ACCESS_FINE_LOCATION")
                    && jy.a(application, "android.permission.ACCESS_COARSE_LOCATION");
            if (z) {
                Location convert = lj.a(gj.a().a(false));
                if (convert != null) {
                    convert.setProvider("network");
                    return convert;
                }
            }
        }
        if (this.b != null) {
            Object latestLocation = this.b.getLatestLocation();
            if (latestLocation instanceof Location) {
                return (Location) latestLocation;
            }
            return null;
        }
        Object latestLocation2 = AMapServiceHelper.getInstance(AMapAppGlobal.getApplication()).getLatestLocation();
        if (latestLocation2 instanceof Location) {
            return (Location) latestLocation2;
        }
        return null;
    }
}
