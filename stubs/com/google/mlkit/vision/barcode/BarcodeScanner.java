/*
 * Decodes on the calling thread with ZXing and returns an already completed Task, whereas ML Kit's
 * scanner detects in the background; the options are stored but never read, so no zoom is ever
 * suggested.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ML Kit's barcode scanner (ML Kit is served only as AARs). It reads the codes in
 * the image it is handed with ZXing (com.google.zxing:core) and reports them with ML Kit's format
 * constants; an image without a readable code gives an empty list.
 */
public class BarcodeScanner {
    private static final Map<BarcodeFormat, Integer> FORMATS = Map.ofEntries(
            Map.entry(BarcodeFormat.CODE_128, Barcode.FORMAT_CODE_128), Map.entry(BarcodeFormat.CODE_39, Barcode.FORMAT_CODE_39),
            Map.entry(BarcodeFormat.CODE_93, Barcode.FORMAT_CODE_93), Map.entry(BarcodeFormat.CODABAR, Barcode.FORMAT_CODABAR),
            Map.entry(BarcodeFormat.DATA_MATRIX, Barcode.FORMAT_DATA_MATRIX), Map.entry(BarcodeFormat.EAN_13, Barcode.FORMAT_EAN_13),
            Map.entry(BarcodeFormat.EAN_8, Barcode.FORMAT_EAN_8), Map.entry(BarcodeFormat.ITF, Barcode.FORMAT_ITF),
            Map.entry(BarcodeFormat.QR_CODE, Barcode.FORMAT_QR_CODE), Map.entry(BarcodeFormat.UPC_A, Barcode.FORMAT_UPC_A),
            Map.entry(BarcodeFormat.UPC_E, Barcode.FORMAT_UPC_E), Map.entry(BarcodeFormat.PDF_417, Barcode.FORMAT_PDF417),
            Map.entry(BarcodeFormat.AZTEC, Barcode.FORMAT_AZTEC));

    public final BarcodeScannerOptions options;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    /**
     * The image's rotation is ignored and the bitmap is decoded as stored, unlike ML Kit, which
     * uses the rotation to turn the image upright first.
     */
    public Task<List<Barcode>> process(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        List<Barcode> barcodes = new ArrayList<>();
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(binary, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            for (Result result : results) {
                Integer format = FORMATS.get(result.getBarcodeFormat());
                barcodes.add(new Barcode(result.getText(), format == null ? Barcode.FORMAT_UNKNOWN : format, bounds(result.getResultPoints())));
            }
        } catch (NotFoundException e) {
            // no code in this image
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(barcodes);
    }

    private static Rect bounds(ResultPoint[] points) {
        Rect rect = null;
        for (ResultPoint p : points == null ? new ResultPoint[0] : points) {
            if (rect == null) {
                rect = new Rect((int) p.getX(), (int) p.getY(), (int) p.getX(), (int) p.getY());
            } else {
                rect.union((int) p.getX(), (int) p.getY());
            }
        }
        return rect;
    }
}
