package com.autonavi.minimap.bundle.qrscan.impl;

import com.autonavi.bundle.qrscan.api.IQRScanService;

/**
 * The bundle of QR code scanning: nothing in this app calls its members.
 */
public class QRScanImpl implements IQRScanService {
}
