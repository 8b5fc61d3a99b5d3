package unnamed

/** A WebView's network request: the body is JSON text, sign lists the keys to sign. */
data class WebViewRequest(
    val url: String,
    val method: String,
    val bodyTransfer: String,
    val body: String,
    val sign: List<String>,
    val version: String,
)

/** The text a WebView request got back, with the request's version. */
data class WebViewResponse(val text: String, val version: String)
