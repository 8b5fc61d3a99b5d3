package com.amap.api.services.location;

import unnamed.FilteredEmitter;

/**
 * The emitter of a gzip-encoded body.
 */
public class ec extends FilteredEmitter {
}
