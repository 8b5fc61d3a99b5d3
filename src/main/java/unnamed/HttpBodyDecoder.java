/*
 * Chooses the emitter chain for an HTTP response body from its headers. The transfer layer is
 * picked first: a c8 built from the content length, a ChunkedFilter, or the raw reader. A
 * Content-Encoding of "gzip" or "deflate" then adds one wrapper on top, and the outermost emitter
 * is returned. A zero or negative explicit length instead returns an EmptyBodyEmitter whose end
 * callback is posted to the reader's server.
 */
package unnamed;

import com.amap.api.services.location.c8;
import com.amap.api.services.location.ec;
import com.amap.api.services.location.hg;

import java.util.zip.Inflater;

public final class HttpBodyDecoder {

    public static ServerProvider decodeBody(ServerHolder reader, ResponseHeaders headers) {
        ServerProvider filter;
        long contentLength;
        try {
            String cl = headers.get("Content-Length");
            // A missing or non-numeric header leaves -1, meaning unknown length, which falls
            // through to the chunked check or the raw reader.
            contentLength = cl != null ? Long.parseLong(cl) : -1;
        }
        catch (NumberFormatException e) {
            contentLength = -1;
        }

        if (-1 != contentLength) {
            // Reached only for an explicit negative length other than -1, such as "-5", and the
            // body then ends with an error.
            if (contentLength < 0) {
                EmptyBodyEmitter emptyEmitter = new EmptyBodyEmitter();
                reader.getServer().postDelayed(new EndCallbackTask(emptyEmitter, new BodyDecodeException("not using chunked encoding, and no content-length found.")), 0);
                emptyEmitter.setDataEmitter(reader);
                return emptyEmitter;
            }

            if (contentLength == 0) {
                EmptyBodyEmitter emptyEmitter = new EmptyBodyEmitter();
                reader.getServer().postDelayed(new EndCallbackTask(emptyEmitter, null), 0);
                emptyEmitter.setDataEmitter(reader);
                return emptyEmitter;
            }

            c8 contentLengthFilter = new c8(contentLength);
            contentLengthFilter.setDataEmitter(reader);
            filter = contentLengthFilter;
        } else if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            ChunkedFilter chunkedFilter = new ChunkedFilter();
            chunkedFilter.setDataEmitter(reader);
            filter = chunkedFilter;
        } else {
            filter = reader;
        }

        // Content-Encoding is matched case-sensitively, unlike Transfer-Encoding, and any other
        // value leaves the body unwrapped.
        if ("gzip".equals(headers.get("Content-Encoding"))) {
            ec gzipFilter = new ec();
            gzipFilter.setDataEmitter(filter);
            filter = gzipFilter;
        } else if ("deflate".equals(headers.get("Content-Encoding"))) {
            hg inflaterFilter = new hg(new Inflater());
            inflaterFilter.setDataEmitter(filter);
            filter = inflaterFilter;
        }

        return filter;
    }

    public static final class EmptyBodyEmitter extends FilteredEmitter {
    }
}
