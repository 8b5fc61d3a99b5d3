/*
 * The maptool module's interface-to-implementation table is held as a HashMap from interface Class
 * to implementation Class, filled entirely by the constructor. BundleInterfaceLoaderImpl builds
 * instances through a string switch, but this map stores classes, so whoever reads it decides how
 * and when to create an instance. The annotation lists the implementations in impls in the same
 * order as the puts, with an interface string at the same index in inters; both arrays have 23
 * entries.
 */
package com.autonavi.inter.impl;

import com.amap.bundle.immersiverender.IRServiceImpl;
import com.amap.bundle.invitecode.IInviteCodeService;
import com.amap.bundle.invitecode.InviteCodeService;
import com.amap.bundle.mapevent.impl.MapEventServiceImpl;
import com.amap.bundle.maplayer.MapLayerServiceImpl;
import com.amap.bundle.mappage.MapPageServiceImpl;
import com.amap.bundle.maptool.MapToolService;
import com.amap.bundle.openlayer.service.OpenLayerService;
import com.amap.bundle.stepcounter.api.IStepCounterService;
import com.amap.bundle.stepcounter.impl.StepCounterService;
import com.autonavi.annotation.helper.BundleInterfaceLogger;
import com.autonavi.bundle.mapevent.IMapEventService;
import com.autonavi.bundle.openlayer.api.IOpenLayerService;
import com.autonavi.bundle.qrscan.api.IQRScanService;
import com.autonavi.carhandoff.AMapCarHandOffApiServiceImpl;
import com.autonavi.map.core.AEVersionManager;
import com.autonavi.map.core.IAEVersionManager;
import com.autonavi.map.core.IMapViewUtil;
import com.autonavi.map.core.IReal3DManager;
import com.autonavi.map.core.MapViewUtil;
import com.autonavi.map.core.Real3DManager;
import com.autonavi.map.fragmentcontainer.page.IMapPageService;
import com.autonavi.map.suspend.ISuspendService;
import com.autonavi.map.suspend.SuspendServiceImpl;
import com.autonavi.map.util.IMapUtil;
import com.autonavi.map.util.IPerfOptDumpTraceBridge;
import com.autonavi.map.util.MapUtil;
import com.autonavi.map.util.PerfOptDumpTraceBridge;
import com.autonavi.mine.QRCodeService;
import com.autonavi.minimap.bundle.locationselect.impl.LocationSelectService;
import com.autonavi.minimap.bundle.qrcode.api.IQRCodeService;
import com.autonavi.minimap.bundle.qrscan.impl.QRScanImpl;
import com.autonavi.minimap.bundle.share.ShareService;
import com.autonavi.minimap.bundle.share.api.IAMapCarHandOffApiService;
import com.autonavi.minimap.bundle.share.api.IAMapTaskTransferApiService;
import com.autonavi.minimap.bundle.share.api.IShareService;
import com.autonavi.minimap.media.camera.IVideoRecordService;
import com.autonavi.minimap.media.camera.VideoRecordService;
import com.autonavi.minimap.photograph.api.ISelectPhotoService;
import com.autonavi.minimap.photograph.impl.SelectPhotoService;
import com.autonavi.minimap.search.ISearchFactoryService;
import com.autonavi.minimap.widget.SearchFactoryService;
import com.autonavi.tasktransfer.AMapTaskTransferApiServiceImpl;

import java.util.HashMap;

import proguard.annotation.KeepName;

import unnamed.lb;
import unnamed.m5;
import unnamed.nb;
import unnamed.z9;

/**
 * Because it extends a raw HashMap, keys and values are typed only as Object, and a caller of get
 * must cast the result to Class itself.
 */
@KeepName
@BundleInterfaceLogger(impls = {"com.amap.bundle.openlayer.service.OpenLayerService", "com.amap.bundle.stepcounter.impl.StepCounterService", "com.autonavi.map.core.Real3DManager", "com.autonavi.minimap.photograph.impl.SelectPhotoService", "com.autonavi.map.core.AEVersionManager", "com.autonavi.map.suspend.SuspendServiceImpl", "com.autonavi.tasktransfer.AMapTaskTransferApiServiceImpl", "com.autonavi.minimap.bundle.locationselect.impl.LocationSelectService", "com.amap.bundle.immersiverender.IRServiceImpl", "com.autonavi.map.util.MapUtil", "com.autonavi.map.core.MapViewUtil", "com.autonavi.carhandoff.AMapCarHandOffApiServiceImpl", "com.amap.bundle.invitecode.InviteCodeService", "com.amap.bundle.mapevent.impl.MapEventServiceImpl", "com.autonavi.minimap.bundle.qrscan.impl.QRScanImpl", "com.amap.bundle.maplayer.MapLayerServiceImpl", "com.autonavi.map.util.PerfOptDumpTraceBridge", "com.autonavi.mine.QRCodeService", "com.autonavi.minimap.bundle.share.ShareService", "com.amap.bundle.maptool.MapToolService", "com.amap.bundle.mappage.MapPageServiceImpl", "com.autonavi.minimap.media.camera.VideoRecordService", "com.autonavi.minimap.widget.SearchFactoryService"}, inters = {"com.autonavi.bundle.openlayer.api.IOpenLayerService", "com.amap.bundle.stepcounter.api.IStepCounterService", "com.autonavi.map.core.IReal3DManager", "com.autonavi.minimap.photograph.api.ISelectPhotoService", "com.autonavi.map.core.IAEVersionManager", "com.autonavi.map.suspend.ISuspendService", "com.autonavi.minimap.bundle.share.api.IAMapTaskTransferApiService", "api.ILocationSelectService", "com.amap.bundle.immersiverender.api.IIRService", "com.autonavi.map.util.IMapUtil", "com.autonavi.map.core.IMapViewUtil", "com.autonavi.minimap.bundle.share.api.IAMapCarHandOffApiService", "com.amap.bundle.invitecode.IInviteCodeService", "com.autonavi.bundle.mapevent.IMapEventService", "com.autonavi.bundle.qrscan.api.IQRScanService", "com.amap.bundle.maplayer.api.IMapLayerService", "com.autonavi.map.util.IPerfOptDumpTraceBridge", "com.autonavi.minimap.bundle.qrcode.api.IQRCodeService", "com.autonavi.minimap.bundle.share.api.IShareService", "com.amap.bundle.maptool.IMapToolService", "com.autonavi.map.fragmentcontainer.page.IMapPageService", "com.autonavi.minimap.media.camera.IVideoRecordService", "com.autonavi.minimap.search.ISearchFactoryService"}, module = "maptool")
public final class MAPTOOL_BundleInterface_DATA extends HashMap {
    // There are 23 puts and every key is a different interface class, so no put overwrites an
    // earlier one and the finished map holds 23 entries. A lookup matches by Class equality, which
    // means the same class object must be passed in as was stored.
    public MAPTOOL_BundleInterface_DATA() {
        put(IOpenLayerService.class, OpenLayerService.class);
        put(IStepCounterService.class, StepCounterService.class);
        put(IReal3DManager.class, Real3DManager.class);
        put(ISelectPhotoService.class, SelectPhotoService.class);
        put(IAEVersionManager.class, AEVersionManager.class);
        put(ISuspendService.class, SuspendServiceImpl.class);
        put(IAMapTaskTransferApiService.class, AMapTaskTransferApiServiceImpl.class);
        // The keys m5, z9, lb and nb match the "unnamed.m5", "unnamed.z9", "unnamed.lb" and
        // "unnamed.nb" cases in BundleInterfaceLoaderImpl, and each maps to the same
        // implementation there. Renaming any of these classes therefore has to be reflected in
        // both places.
        put(m5.class, LocationSelectService.class);
        put(z9.class, IRServiceImpl.class);
        put(IMapUtil.class, MapUtil.class);
        put(IMapViewUtil.class, MapViewUtil.class);
        // Any instance created from this class shares the same flags and listeners, because each
        // method goes to l0.getInstance().
        put(IAMapCarHandOffApiService.class, AMapCarHandOffApiServiceImpl.class);
        // InviteCodeService appears only in this map. BundleInterfaceLoaderImpl has no case for
        // it, so getBundle(IInviteCodeService.class) returns null there.
        put(IInviteCodeService.class, InviteCodeService.class);
        put(IMapEventService.class, MapEventServiceImpl.class);
        put(IQRScanService.class, QRScanImpl.class);
        put(lb.class, MapLayerServiceImpl.class);
        put(IPerfOptDumpTraceBridge.class, PerfOptDumpTraceBridge.class);
        put(IQRCodeService.class, QRCodeService.class);
        put(IShareService.class, ShareService.class);
        put(nb.class, MapToolService.class);
        put(IMapPageService.class, MapPageServiceImpl.class);
        put(IVideoRecordService.class, VideoRecordService.class);
        // The loader's switch has cases for MDCCenterWrapper, MDCModuleFactory,
        // SimpleLocationProviderImpl, SciExpService and SecAOPService, but none of them has an
        // entry in this map, so the two tables must be kept up to date separately.
        put(ISearchFactoryService.class, SearchFactoryService.class);
    }
}
