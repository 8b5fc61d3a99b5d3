package com.valdevia.multiscan.analyser;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.Executor;

import unnamed.BarcodeCallback;

/**
 * Reads the codes in each camera frame with ML Kit and hands the frame with its codes to the
 * callback. With a zoom callback, ML Kit may ask the camera to zoom in on a far code.
 */
public class BarcodeAnalyser implements ImageAnalysis.Analyzer {
    public final BarcodeScanner scanner;
    public volatile boolean enabled;
    public volatile BarcodeCallback callback;
    public Executor executor = Runnable::run;

    public BarcodeAnalyser(ZoomSuggestionOptions.ZoomCallback zoomCallback) {
        BarcodeScannerOptions.Builder builder = new BarcodeScannerOptions.Builder();
        if (zoomCallback != null) {
            builder.setZoomSuggestionOptions(new ZoomSuggestionOptions.Builder(zoomCallback).build());
        }
        scanner = BarcodeScanning.getClient(builder.build());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCallback(BarcodeCallback callback) {
        this.callback = callback;
    }

    /**
     * The executor the detection results are handed on.
     */
    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void analyze(@NonNull ImageProxy image) {
        if (!enabled) {
            image.close();
            return;
        }
        Bitmap frame = image.toBitmap();
        scanner.process(InputImage.fromBitmap(frame, image.getImageInfo().getRotationDegrees()))
                .addOnCompleteListener(executor, task -> {
                    // The frame is closed in every case, so the camera can deliver the next one.
                    List<Barcode> barcodes = task.isSuccessful() ? task.getResult() : null;
                    if (enabled && callback != null && barcodes != null && !barcodes.isEmpty()) {
                        callback.onBarcodesDetected(frame, barcodes);
                    }
                    image.close();
                });
    }
}
