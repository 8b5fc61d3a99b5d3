package com.autonavi.bundle.qrscan.api;

/**
 * The bundle service of QR code scanning.
 */
public interface IQRScanService {
}
