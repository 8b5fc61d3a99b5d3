package com.autonavi.tasktransfer;

import com.autonavi.minimap.bundle.share.api.IAMapTaskTransferApiService;

/**
 * The bundle of task transfer to other devices: nothing in this app calls its members.
 */
public class AMapTaskTransferApiServiceImpl implements IAMapTaskTransferApiService {
}
