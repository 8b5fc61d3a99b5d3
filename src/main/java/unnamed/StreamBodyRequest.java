package unnamed;

/**
 * A POST whose body is sent as a stream of the given bytes, with its own content type.
 */
public class StreamBodyRequest extends BaseRequest {
    public byte[] body;

    public StreamBodyRequest() {
        method = 1;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBodyBytes() {
        return body;
    }

    public String getContentType() {
        return "application/octet-stream";
    }
}
