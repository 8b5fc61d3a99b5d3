/*
 * Inflates a layout holding a SurfaceView into the given parent and tracks that surface's
 * lifecycle for a preview. The holder callback keeps a readiness flag and the current preview size
 * in step with the surface. On every size change it recomputes a rotation transform and then
 * notifies the registered listener. The display aspect ratio is read once at construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.common.R;

/**
 * 扫描View
 */
public class OcrScanView {

    public final SurfaceView surfaceView;

    public boolean surfaceReady;

    public PreviewReadyListener listener;

    /**
     * Display width divided by height, e.g. 1080x1920 gives 0.5625.
     */
    public float aspectRatio; // 宽/高

    /**
     * Degrees used by updateTransform; only 90, 180 and 270 (plus 90 or 180 beyond full turns)
     * build a non-identity matrix.
     */
    public int rotation;

    public int previewWidth;

    public int previewHeight;

    public final SurfaceHolder holder;

    public OcrScanView(Context context, ViewGroup parent) {
        surfaceReady = false;
        surfaceView = (SurfaceView) View.inflate(context, R.layout.ajx_ocr_scan_layout, parent).findViewById(R.id.ocr_surfaceView);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Multiplying by 1.f forces float division; plain int division would truncate a portrait
        // ratio to 0.
        aspectRatio = metrics.widthPixels * 1.f / metrics.heightPixels;

        holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Size is stored before updateTransform, which reads it back through the getters.
                setPreviewSize(width, height);
                updateTransform();
                notifyListener();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Zeroing the size means a later transform built before the next surfaceChanged
                // uses a 0x0 preview.
                setPreviewSize(0, 0);
                surfaceReady = false;
            }
        });
    }

    /**
     * Needs a listener set through setListener beforehand, because it is called on every surface
     * change.
     */
    public final void notifyListener() {
        listener.onPreviewReady();
    }


    public final void updateTransform() {
        Matrix matrix = new Matrix();
        // Java remainder keeps the sign, so 270 gives 90 but -90 gives -90 and builds no
        // transform.
        if (rotation % 180 == 90) {
            final int width = getPreviewWidth();
            final int height = getPreviewHeight();
            float[] o = {0, 0, width, 0, 0, height, width, height};
            float[] t;
            if (rotation == 90) {
                // For 90 the corners map (0,0)->(0,h), (w,0)->(0,0), (0,h)->(w,h) and
                // (w,h)->(w,0); for w=4, h=3 the top-right corner moves to the origin.
                t = new float[]{0, height, 0, 0, width, height, width, 0};
            } else {
                t = new float[]{width, 0, width, height, 0, 0, 0, height};
            }
            matrix.setPolyToPoly(o, 0, t, 0, 4);
        } else if (rotation == 180) {
            final int width = getPreviewWidth();
            final int height = getPreviewHeight();
            // Integer halves are used as the pivot, so for an odd width of 5 the pivot x is 2.
            matrix.postRotate(180, width / 2, height / 2);
        }
    }

    public SurfaceHolder getHolder() {
        return holder;
    }

    public void setListener(PreviewReadyListener listener) {
        this.listener = listener;
    }

    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    public final void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public interface PreviewReadyListener {
        void onPreviewReady();
    }

    public Class<?> getHolderClass() {
        return SurfaceHolder.class;
    }

}
