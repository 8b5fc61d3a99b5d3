/*
 * Request body type that declares its content type as JSON.
 */
package unnamed;

public class JsonMediaType extends StreamBodyRequest {

    @Override
    public String getContentType() {
        return "application/json";
    }
}
