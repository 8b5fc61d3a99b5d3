package unnamed;

import java.io.IOException;
import java.io.InputStream;

import org.brotli.dec.BrotliInputStream;

/**
 * The decoded stream of a brotli-encoded body.
 */
public class BrotliSource extends BrotliInputStream {
    public BrotliSource(InputStream source) throws IOException {
        super(source);
    }
}
