package com.valdevia.ajx3.views.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;

/**
 * The camera preview of the video recorder, sized by the camera controller to the preview's
 * proportions.
 */
public class VideoRecordTextureView extends TextureView {
    public VideoRecordTextureView(Context context) {
        super(context);
    }

    public VideoRecordTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
