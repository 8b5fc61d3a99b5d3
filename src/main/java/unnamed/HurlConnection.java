/*
 * Performs one request over OkHttp and wraps the outcome in a HurlResponse. execute copies the
 * HttpHeaders2 settings onto a per-call client derived from the shared CLIENT and buffers any body
 * in memory. It then tries the call up to maxRetries + 1 times, recording the attempt count with
 * either the protocol or the error in connectInfo. The returned body is wrapped in ProgressStream,
 * which reports the running byte count to progressListener, so the listener should be set before
 * the body is read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.brotli.internal.BrotliKt;
import okhttp3.internal.http.HttpMethod;

/**
 * One HTTP exchange: sends the method, headers and body to the url, retrying a failed connection
 * up to maxRetries times, and hands back the status, headers and a body stream that reports its
 * progress as it is read. A brotli or gzip body is decoded.
 */
public class HurlConnection {
    /**
     * OkHttp's own connection retry is off, so the loop in execute does all the retrying;
     * newBuilder shares this client's pool and dispatcher.
     */
    public static final OkHttpClient CLIENT = new OkHttpClient.Builder().retryOnConnectionFailure(false).build();

    public final String url;
    public final String method;
    public final HttpHeaders2 headers;
    /**
     * The host the TLS certificate must match when the url names an IP address.
     */
    public String host;
    public ProgressCallback2 progressListener;
    /**
     * Overwritten on each attempt, so after execute it describes only the last attempt.
     */
    public String connectInfo = "";

    public HurlConnection(String url, String method, HttpHeaders2 headers) {
        this.url = url;
        this.method = method;
        this.headers = headers;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setProgressListener(ProgressCallback2 progressListener) {
        this.progressListener = progressListener;
    }

    public String getConnectInfo() {
        return connectInfo;
    }

    public HurlResponse execute() throws IOException {
        OkHttpClient.Builder client = CLIENT.newBuilder();
        // A timeout of 0 or less leaves OkHttp's defaults; a positive value in milliseconds sets
        // connect, read and write timeouts alike.
        if (headers.timeout > 0) {
            client.connectTimeout(headers.timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(headers.timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(headers.timeout, TimeUnit.MILLISECONDS);
        }
        if (host != null) {
            // Certificate checks then match against host instead of the url's own host name.
            client.hostnameVerifier(new OkHostnameVerifierAdapter(host));
        }
        Request.Builder request = new Request.Builder().url(url);
        String contentType = headers.contentType;
        for (Map.Entry<String, String> header : headers.getHeaders().entrySet()) {
            // Entries with a null key or value are skipped. A content-type header, matched
            // case-insensitively, overrides headers.contentType, and if several appear the last
            // one iterated wins.
            if (header.getKey() != null && header.getValue() != null) {
                request.header(header.getKey(), header.getValue());
                if ("content-type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
            }
        }
        // MediaType.parse returns null for an unparsable value, so the body is then sent with no
        // type.
        MediaType type = contentType == null ? null : MediaType.parse(contentType);
        // A byte body wins over a stream; a stream is read to its end and held whole in memory
        // here, and it is not closed.
        byte[] body = headers.body != null ? headers.body : headers.bodyStream != null ? readAll(headers.bodyStream) : null;
        // OkHttp requires POST, PUT, PATCH and the like to carry a body, so an empty one is
        // supplied; a GET without a body keeps none.
        if (body == null && HttpMethod.requiresRequestBody(method)) {
            body = new byte[0];
        }
        request.method(method, body == null ? null : RequestBody.create(body, type));

        IOException failure = null;
        // With maxRetries 0 there is one attempt; with 2 there are attempts 1, 2 and 3.
        for (int attempt = 1; attempt <= headers.maxRetries + 1; attempt++) {
            try {
                // Each attempt builds a fresh client and call. Only an IOException leads to
                // another attempt; any HTTP status, a 500 included, returns at once.
                Response response = BrotliKt.uncompress(client.build().newCall(request.build()).execute());
                connectInfo = "attempts:" + attempt + " protocol:" + response.protocol();
                ResponseBody responseBody = response.body();
                // The body's contentLength is -1 when unknown, and that -1 is passed on as both
                // the response length and the progress total.
                return new HurlResponse(response.code(), response.headers().toMultimap(),
                        responseBody.contentLength(), new ProgressStream(responseBody.byteStream(), responseBody.contentLength()));
            } catch (IOException e) {
                failure = e;
                connectInfo = "attempts:" + attempt + " error:" + e;
            }
        }
        // Rethrows the last attempt's exception; earlier ones are dropped.
        throw failure;
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Tells the progress listener how much of the body has been read.
     */
    public class ProgressStream extends FilterInputStream {
        public final long total;
        /**
         * Bytes read so far; only positive read results add to it.
         */
        public long current;

        public ProgressStream(InputStream in, long total) {
            super(in);
            this.total = total;
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            // A single-byte read counts as 1, while end of stream passes -1, which count ignores.
            count(b == -1 ? -1 : 1);
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int count = super.read(buffer, offset, length);
            count(count);
            return count;
        }

        private void count(int count) {
            // Results of 0 and -1 are skipped, so the listener hears only about real progress.
            // Each call gets the running total: two 8192-byte reads report 8192, then 16384.
            if (count > 0) {
                current += count;
                if (progressListener != null) {
                    progressListener.onProgress(current, total);
                }
            }
        }
    }
}
