/*
 * A request whose method field is set to 2 when it is constructed.
 */
package unnamed;

public class PutRequest extends BaseRequest {
    public PutRequest() {
        method = 2;
    }
}
