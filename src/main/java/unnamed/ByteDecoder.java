package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Decodes UTF-8 bytes strictly: malformed input fails instead of being replaced.
 */
public final class ByteDecoder {
    public static final boolean $assertionsOff = !ByteDecoder.class.desiredAssertionStatus();

    /**
     * Decodes the first length bytes; a malformed sequence throws a CharacterCodingException.
     */
    public static String decodeBytes(byte[] buffer, int length) throws IOException {
        CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        return decoder.decode(ByteBuffer.wrap(buffer, 0, length)).toString();
    }
}
