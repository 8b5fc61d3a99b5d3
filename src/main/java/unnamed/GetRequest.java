/*
 * Request whose constructor sets the inherited method field to 0.
 */
package unnamed;

public class GetRequest extends BaseRequest {
    public GetRequest() {
        method = 0;
    }
}
