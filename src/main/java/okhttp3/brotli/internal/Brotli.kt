package okhttp3.brotli.internal

import java.io.IOException
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okhttp3.internal.http.promisesBody
import okio.BufferedSource
import okio.GzipSource
import okio.buffer
import okio.source
import unnamed.BrotliSource

/**
 * Transparently manipulate a [Response] to read brotli- or gzip-encoded responses. Does not affect
 * a response with any other encoding.
 */
@Throws(IOException::class)
fun uncompress(response: Response): Response {
    if (!response.promisesBody()) {
        // no body at all
        return response
    }
    // A response whose body is null is returned unchanged.
    val responseBody = response.body ?: return response

    val encoding = response.header("Content-Encoding") ?: return response

    val source: BufferedSource
    if (encoding.equals("br", ignoreCase = true)) {
        // Decompress the source
        source = BrotliSource(responseBody.source().inputStream()).source().buffer()
    } else if (encoding.equals("gzip", ignoreCase = true)) {
        // Decompress the source
        source = GzipSource(responseBody.source()).buffer()
    } else {
        return response
    }
    // The decoded body no longer matches the compressed encoding or length, so both headers are
    // dropped and the new body reports an unknown length of -1.
    return response.newBuilder()
            .removeHeader("Content-Encoding")
            .removeHeader("Content-Length")
            .body(source.asResponseBody(responseBody.contentType(), -1))
            .build()
}
