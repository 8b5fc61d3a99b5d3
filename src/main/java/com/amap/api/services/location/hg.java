package com.amap.api.services.location;

import java.util.zip.Inflater;

import unnamed.FilteredEmitter;

/**
 * The emitter of a deflate-encoded body, inflated with the given Inflater.
 */
public class hg extends FilteredEmitter {
    public final Inflater inflater;

    public hg(Inflater inflater) {
        this.inflater = inflater;
    }
}
