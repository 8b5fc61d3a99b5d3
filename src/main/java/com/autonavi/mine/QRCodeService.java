package com.autonavi.mine;

import com.autonavi.minimap.bundle.qrcode.api.IQRCodeService;

/**
 * The bundle of QR codes: nothing in this app calls its members.
 */
public class QRCodeService implements IQRCodeService {
}
