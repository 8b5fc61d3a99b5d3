package unnamed;

/**
 * What an H5 page opens with: the url to load.
 */
public class WebConfig {
    public final String url;

    public WebConfig(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
