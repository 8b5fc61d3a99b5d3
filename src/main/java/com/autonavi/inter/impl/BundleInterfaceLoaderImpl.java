/*
 * A service interface is resolved to a newly constructed implementation by matching the
 * interface's fully qualified class name against a fixed set of string cases. Every matching case
 * builds a new instance, so any state that implementations share must live elsewhere, as it does
 * for the car hand-off facade through l0. The unchecked cast to T relies on each case pairing a
 * name with a class that implements that interface. An unknown or null interface yields null.
 */
package com.autonavi.inter.impl;

import com.amap.bundle.immersiverender.IRServiceImpl;
import com.amap.bundle.mapevent.impl.MapEventServiceImpl;
import com.amap.bundle.maplayer.MapLayerServiceImpl;
import com.amap.bundle.mappage.MapPageServiceImpl;
import com.amap.bundle.maptool.MapToolService;
import com.amap.bundle.mdc.jni.MDCCenterWrapper;
import com.amap.bundle.mdc.jni.MDCModuleFactory;
import com.amap.bundle.openlayer.service.OpenLayerService;
import com.amap.bundle.stepcounter.impl.StepCounterService;
import com.ant.dexaop.SciExpService;
import com.ant.dexaop.SecAOPService;
import com.autonavi.carhandoff.AMapCarHandOffApiServiceImpl;
import com.autonavi.inter.IBundleInterfaceLoader;
import com.autonavi.map.core.AEVersionManager;
import com.autonavi.map.core.MapViewUtil;
import com.autonavi.map.core.Real3DManager;
import com.autonavi.map.suspend.SuspendServiceImpl;
import com.autonavi.map.util.MapUtil;
import com.autonavi.map.util.PerfOptDumpTraceBridge;
import com.autonavi.mine.QRCodeService;
import com.autonavi.minimap.bundle.locationselect.impl.LocationSelectService;
import com.autonavi.minimap.bundle.qrscan.impl.QRScanImpl;
import com.autonavi.minimap.bundle.share.ShareService;
import com.autonavi.minimap.lite.SimpleLocationProviderImpl;
import com.autonavi.minimap.media.camera.VideoRecordService;
import com.autonavi.minimap.photograph.impl.SelectPhotoService;
import com.autonavi.minimap.widget.SearchFactoryService;
import com.autonavi.tasktransfer.AMapTaskTransferApiServiceImpl;

/**
 * 插件接口提供者
 */

public final class BundleInterfaceLoaderImpl implements IBundleInterfaceLoader {
    @Override
    public <T> T getBundle(Class<T> serviceInterface) {
        // Returning early here is what keeps getName from throwing a NullPointerException on null
        // input.
        if (serviceInterface == null) {
            return null;
        }
        // getName returns the binary name, so the case strings must match it exactly. Renaming or
        // moving an interface makes it fall through to default without any error.
        String name = serviceInterface.getName();
        // A switch on a String compares hashCode first and then equals, so adding more cases does
        // not mean comparing the name against each one in turn.
        switch (name) {
            case "com.autonavi.map.core.IAEVersionManager":
                return (T)new AEVersionManager();
            case "com.autonavi.minimap.photograph.api.ISelectPhotoService":
                return (T)new SelectPhotoService();
            case "com.autonavi.map.core.IReal3DManager":
                return (T)new Real3DManager();
            // Cases in the unnamed package match only while those interfaces keep exactly these
            // runtime names.
            case "unnamed.m5":
                return (T)new LocationSelectService();
            case "com.autonavi.map.util.IMapUtil":
                return (T)new MapUtil();
            case "unnamed.z9":
                return (T)new IRServiceImpl();
            case "com.ant.dexaop.ISciExpService":
                return (T)new SciExpService();
            case "com.ant.dexaop.ISecAOPService":
                return (T)new SecAOPService();
            case "com.autonavi.map.suspend.ISuspendService":
                return (T)new SuspendServiceImpl();
            case "com.autonavi.map.core.IMapViewUtil":
                return (T)new MapViewUtil();
            case "com.autonavi.map.fragmentcontainer.page.IMapPageService":
                return (T)new MapPageServiceImpl();
            case "unnamed.pb":
                return (T)new MDCCenterWrapper();
            case "unnamed.lb":
                return (T)new MapLayerServiceImpl();
            case "unnamed.qb":
                return (T)new MDCModuleFactory();
            // Each call returns a new facade, but every copy reads and writes the same
            // l0.getInstance(), so all of them see the same flags and listeners.
            case "com.autonavi.minimap.bundle.share.api.IAMapCarHandOffApiService":
                return (T)new AMapCarHandOffApiServiceImpl();
            case "com.autonavi.minimap.bundle.share.api.IAMapTaskTransferApiService":
                return (T)new AMapTaskTransferApiServiceImpl();
            case "com.autonavi.minimap.bundle.qrcode.api.IQRCodeService":
                return (T)new QRCodeService();
            case "unnamed.qa":
                return (T)new SimpleLocationProviderImpl();
            case "com.autonavi.bundle.qrscan.api.IQRScanService":
                return (T)new QRScanImpl();
            case "com.autonavi.minimap.search.ISearchFactoryService":
                return (T)new SearchFactoryService();
            case "com.autonavi.bundle.mapevent.IMapEventService":
                return (T)new MapEventServiceImpl();
            case "com.autonavi.minimap.bundle.share.api.IShareService":
                return (T)new ShareService();
            case "com.autonavi.minimap.media.camera.IVideoRecordService":
                return (T)new VideoRecordService();
            case "com.amap.bundle.stepcounter.api.IStepCounterService":
                return (T)new StepCounterService();
            case "com.autonavi.bundle.openlayer.api.IOpenLayerService":
                return (T)new OpenLayerService();
            case "com.autonavi.map.util.IPerfOptDumpTraceBridge":
                return (T)new PerfOptDumpTraceBridge();
            case "unnamed.nb":
                return (T)new MapToolService();
            // An unmatched name returns null instead of throwing, so callers must check the result
            // before using it.
            default:
                return null;
        }
    }
}
