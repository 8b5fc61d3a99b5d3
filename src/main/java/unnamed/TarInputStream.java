/*
 * Walks a tar archive in 512-byte header blocks and lets read see only the current entry's data.
 * remaining and padding hold how much of that entry's data and block padding is still unread.
 * getNextEntry skips both first, so a caller may leave an entry half read. A GNU long-name record
 * ('L') supplies the name of the next entry, and pax records ('x', 'g') are read and dropped.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a tar archive (ustar, with GNU long names and pax headers skipped) entry by entry: after
 * getNextEntry, read returns that entry's bytes and then -1.
 */
public class TarInputStream extends FilterInputStream {
    private static final int BLOCK = 512;
    private long remaining;
    /**
     * Bytes after the entry's data that fill it out to a multiple of 512.
     */
    private long padding;

    public TarInputStream(InputStream in, int bufSize) {
        super(new BufferedInputStream(in, bufSize));
    }

    /** null at the end of the archive */
    public TarEntry getNextEntry() throws IOException {
        skipFully(remaining + padding);
        String longName = null;
        byte[] header = new byte[BLOCK];
        while (readBlock(header)) {
            // The size is octal text at offset 124; a blank field gives 0.
            long size = parseOctal(header, 124, 12);
            char type = (char) header[156];
            setEntry(size);
            if (type == 'L') {
                // The long name is the record's data up to its first zero byte, at most size
                // bytes.
                longName = text(readData(), 0, (int) size);
            } else if (type == 'x' || type == 'g') {
                readData();
            } else {
                String name = longName != null ? longName : text(header, 0, 100);
                String prefix = text(header, 345, 155);
                // The ustar prefix at offset 345 is joined only when no long name was given, e.g.
                // prefix "a/b" with name "c.txt" gives "a/b/c.txt".
                if (longName == null && "ustar".equals(text(header, 257, 5)) && !prefix.isEmpty()) {
                    name = prefix + "/" + name;
                }
                // Type '5' or a trailing slash marks a directory.
                return new TarEntry(name, size, type == '5' || name.endsWith("/"));
            }
        }
        return null;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        // Goes through the bounded bulk read and masks the byte to 0–255, so a 0xff byte is not
        // taken for end of entry.
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        // Caps each read at what is left of the entry, so padding and the next header are never
        // returned; end of stream here means the archive stops mid-entry.
        int n = super.read(b, off, (int) Math.min(len, remaining));
        if (n == -1) {
            throw new EOFException("tar entry truncated");
        }
        remaining -= n;
        return n;
    }

    private void setEntry(long size) {
        remaining = size;
        // E.g. size 1000 leaves 1000 % 512 = 488, so padding is 24; size 1024 gives 0 rather than
        // 512 because of the outer modulo.
        padding = (BLOCK - size % BLOCK) % BLOCK;
    }

    /**
     * Reads the whole current entry into memory, then skips its padding so that the next readBlock
     * starts on a header.
     */
    private byte[] readData() throws IOException {
        byte[] data = new byte[(int) remaining];
        int off = 0;
        while (off < data.length) {
            off += read(data, off, data.length - off);
        }
        skipFully(padding);
        padding = 0;
        return data;
    }

    /** false at the end: no more bytes or an all-zero block */
    private boolean readBlock(byte[] block) throws IOException {
        int off = 0;
        while (off < BLOCK) {
            int n = in.read(block, off, BLOCK - off);
            if (n == -1) {
                return false;
            }
            off += n;
        }
        for (byte b : block) {
            if (b != 0) {
                return true;
            }
        }
        // An all-zero block marks the end of the archive.
        return false;
    }

    private void skipFully(long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            // When skip makes no progress, one byte is read instead; end of stream ends the skip
            // early.
            if (skipped <= 0) {
                if (in.read() == -1) {
                    break;
                }
                skipped = 1;
            }
            n -= skipped;
        }
        // Once the skip is done, nothing of the current entry is left to read.
        remaining = 0;
        padding = 0;
    }

    private static String text(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) {
            end++;
        }
        return new String(b, off, end - off, StandardCharsets.UTF_8);
    }

    private static long parseOctal(byte[] b, int off, int len) {
        String s = text(b, off, len).trim();
        return s.isEmpty() ? 0 : Long.parseLong(s, 8);
    }
}
