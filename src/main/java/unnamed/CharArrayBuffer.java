/*
 * A growable char buffer. The append methods write at len and enlarge the backing array on demand.
 * substring, substringTrimmed and toString copy a range out as a new String. Only the first len
 * chars hold data. Because buffer and len are public, any outside write must keep len within
 * buffer.length.
 */
package unnamed;

public final class CharArrayBuffer {
    public char[] buffer;
    public int len;

    public CharArrayBuffer(int i) {
        if (i < 0) {
            throw new IllegalArgumentException("Buffer capacity may not be negative");
        }
        this.buffer = new char[i];
    }

    /**
     * The new capacity is double the current one or i, whichever is larger, and only the first len
     * chars are copied. For example, capacity 4 with len 4 and i 9 gives max(8, 9) = 9. For a
     * zero-capacity buffer, doubling gives 0, so i alone decides the size.
     */
    public final void expand(int i) {
        char[] cArr = new char[Math.max(this.buffer.length << 1, i)];
        System.arraycopy(this.buffer, 0, cArr, 0, this.len);
        this.buffer = cArr;
    }

    public int length() {
        return this.len;
    }

    /**
     * Reads the raw array, so an index at or past len but below capacity returns leftover or zero
     * chars instead of throwing.
     */
    public char charAt(int i) {
        return this.buffer[i];
    }

    public void append(String str) {
        // A null string is appended as the four characters of "null", the same way StringBuilder
        // renders null.
        if (str == null) {
            str = "null";
        }
        int length = str.length();
        int i = this.len + length;
        if (i > this.buffer.length) {
            expand(i);
        }
        str.getChars(0, length, this.buffer, this.len);
        this.len = i;
    }

    public void append(char c) {
        int i = this.len + 1;
        if (i > this.buffer.length) {
            expand(i);
        }
        this.buffer[this.len] = c;
        this.len = i;
    }

    public String substring(int i, int i2) {
        if (i < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (i2 > this.len) {
            throw new IndexOutOfBoundsException();
        }
        if (i > i2) {
            throw new IndexOutOfBoundsException();
        }
        return new String(this.buffer, i, i2 - i);
    }

    public String substringTrimmed(int i, int i2) {
        if (i < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (i2 > this.len) {
            throw new IndexOutOfBoundsException();
        }
        if (i > i2) {
            throw new IndexOutOfBoundsException();
        }
        // Narrows [i, i2) from both ends past whitespace; a range that is all whitespace ends with
        // i == i2 and yields an empty string.
        while (i < i2 && CharUtil.isWhitespace(this.buffer[i])) {
            i++;
        }
        while (i2 > i && CharUtil.isWhitespace(this.buffer[i2 - 1])) {
            i2--;
        }
        return new String(this.buffer, i, i2 - i);
    }

    @Override
    public String toString() {
        return new String(this.buffer, 0, this.len);
    }
}
