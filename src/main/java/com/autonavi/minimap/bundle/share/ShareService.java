package com.autonavi.minimap.bundle.share;

import com.autonavi.minimap.bundle.share.api.IShareService;

/**
 * The bundle of sharing: nothing in this app calls its members.
 */
public class ShareService implements IShareService {
}
