package unnamed;

public final class LogTags {
    public static final String webViewRequest = "WebViewRequest";
}
