package com.amap.api.services.location;

import unnamed.FilteredEmitter;

/**
 * The emitter of a body of a known length.
 */
public class c8 extends FilteredEmitter {
    public final long contentLength;

    public c8(long contentLength) {
        this.contentLength = contentLength;
    }
}
