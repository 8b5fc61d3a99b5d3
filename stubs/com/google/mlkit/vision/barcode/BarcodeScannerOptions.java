/*
 * Has no format filter, unlike ML Kit's builder with setBarcodeFormats, so every scanner reads all
 * formats.
 */
package com.google.mlkit.vision.barcode;

/**
 * Stand-in for ML Kit's BarcodeScannerOptions: every format, optional zoom suggestions.
 */
public class BarcodeScannerOptions {
    public final ZoomSuggestionOptions zoomSuggestionOptions;

    BarcodeScannerOptions(ZoomSuggestionOptions zoomSuggestionOptions) {
        this.zoomSuggestionOptions = zoomSuggestionOptions;
    }

    public static class Builder {
        private ZoomSuggestionOptions zoomSuggestionOptions;

        public Builder setZoomSuggestionOptions(ZoomSuggestionOptions options) {
            this.zoomSuggestionOptions = options;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(zoomSuggestionOptions);
        }
    }
}
