package com.google.mlkit.vision.barcode;

/**
 * Stand-in for ML Kit's ZoomSuggestionOptions: the callback the scanner would ask to zoom. The
 * stand-in scanner reads only codes it can decode, so it never suggests a zoom.
 */
public class ZoomSuggestionOptions {
    public final ZoomCallback zoomCallback;

    ZoomSuggestionOptions(ZoomCallback zoomCallback) {
        this.zoomCallback = zoomCallback;
    }

    public interface ZoomCallback {
        boolean setZoom(float zoomRatio);
    }

    public static class Builder {
        private final ZoomCallback zoomCallback;

        public Builder(ZoomCallback zoomCallback) {
            this.zoomCallback = zoomCallback;
        }

        public ZoomSuggestionOptions build() {
            return new ZoomSuggestionOptions(zoomCallback);
        }
    }
}
