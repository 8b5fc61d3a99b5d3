package com.autonavi.minimap.bundle.share.api;

/**
 * The bundle service of task transfer to other devices.
 */
public interface IAMapTaskTransferApiService {
}
