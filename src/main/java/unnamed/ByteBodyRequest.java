package unnamed;

/**
 * A POST that sends its body as one byte array.
 */
public class ByteBodyRequest extends BaseRequest {
    public byte[] body;

    public ByteBodyRequest() {
        method = 1;
    }

    public byte[] getBody() {
        return body;
    }
}
