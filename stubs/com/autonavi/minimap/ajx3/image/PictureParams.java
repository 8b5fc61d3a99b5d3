package com.autonavi.minimap.ajx3.image;

import android.net.Uri;

/**
 * Stand-in for the AJX3 engine's PictureParams: the settings of one image load (its URL and
 * resolved Uri, load policy flags, size class) and of how the loaded picture is shown.
 */
public class PictureParams {
    public String realUrl;
    public Uri loadUri;
    public int loadPolicy;
    public int imageSize;
    public boolean isVolatile;
    public boolean isFastMode;
    public boolean isPreLoad;
    public boolean isCalculateSize;
    public boolean needHandleDecode;
    public boolean isSyncLoadCache;
}
