/*
 * Loads an InputStream for a ModelUrl over HttpURLConnection and follows redirects by hand.
 * loadData starts fetchStream at redirect count zero. Each call opens a connection with the
 * model's headers and timeout, connects, and then returns the body stream, recurses on a 3xx
 * Location, or throws FetchException. The current connection and stream are kept in fields so
 * cleanup can release them, both between redirect hops and when the caller is done. cancel only
 * sets a flag, which fetchStream checks after connecting.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

/**
 * 用来处理通过网络获取流，从指定的{@link URL}加载出数据
 */
public class HttpUrlFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "HttpUrlFetcher";
    @VisibleForTesting
    public static final ConnectionFactory DEFAULT_CONNECTION_FACTORY = new DefaultConnectionFactory();

    /**
     * HTTP 最大重定向次数
     */
    private static final int MAXIMUM_REDIRECTS = 5;

    public final ConnectionFactory connectionFactory;
    public final ModelUrl modelUrl;
    /**
     * Used as both the connect timeout and the read timeout of every connection opened.
     */
    public final int timeoutMs;

    /**
     * Connection of the latest hop; it is replaced on each redirect and released by cleanup.
     */
    public HttpURLConnection connection;
    /**
     * Stream of the latest hop; getStream may replace it with a wrapped stream, and cleanup closes
     * it.
     */
    public InputStream stream;
    /**
     * Volatile, so a cancel from another thread is seen by the fetching thread.
     */
    public volatile boolean isCancelled;

    /**
     * Internal constructor.
     *
     * @param modelUrl          The {@link ModelUrl} to pull the data from.
     * @param timeoutMs         The timeout in milliseconds to be used when connecting to the url
     *                          (via {@link
     *                          HttpURLConnection#connect()}) and on the {@link InputStream} returned by
     *                          {@link
     *                          HttpURLConnection#getInputStream()} once the connection is complete.
     * @param connectionFactory The factory to use to create {@link HttpURLConnection}s.
     */
    @VisibleForTesting
    public HttpUrlFetcher(ModelUrl modelUrl, int timeoutMs, ConnectionFactory connectionFactory) {
        this.modelUrl = modelUrl;
        this.timeoutMs = timeoutMs;
        this.connectionFactory = connectionFactory;
    }

    /**
     * 网络请求的url
     */
    public HttpUrlFetcher(ModelUrl modelUrl, int timeout) {
        this(modelUrl, timeout, DEFAULT_CONNECTION_FACTORY);
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }

    public final InputStream fetchStream(URL url, int redirects, URL lastUrl, Map<String, String> headers)
            throws FetchException {
        // With a limit of 5, hops 0 through 4 proceed and the call with redirects equal to 5
        // fails.
        if (redirects >= MAXIMUM_REDIRECTS) {
            throw new FetchException("Too many (> " + MAXIMUM_REDIRECTS + ") redirects!", -1);
        } else {
            // 防止出现永久跳转情况导致的无限循环
            try {
                // Only the previous hop's URL is compared, which catches a URL that redirects to
                // itself; URLs that cannot become URIs skip the check.
                if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                    throw new FetchException("In re-direct loop", -1);
                }
            } catch (URISyntaxException e) {
                // 如果URI语法错误，直接继续进行
            }
        }

        connection = openConnection(url, headers);
        try {
            // HttpURLConnection throws from getInputStream on 4xx and 5xx responses, so those
            // usually end here with the status code attached, not in the final else branch.
            connection.connect();
            // 获取输入流
            stream = connection.getInputStream();
        } catch (IOException e) {
            throw new FetchException(
                    "Failed to connect or obtain data", getStatusCode(connection), e);
        }
        // A cancel seen after connecting returns null, and loadData hands that null to
        // onDataReady.
        if (isCancelled) {
            return null;
        }
        // A status of -1 here means getResponseCode threw.
        final int statusCode = getStatusCode(connection);
        if (isSuccessCode(statusCode)) {
            return getStream(connection);
        } else if (isRedirectCode(statusCode)) {
            String redirectUrlString = connection.getHeaderField("Location");
            if (TextUtils.isEmpty(redirectUrlString)) {
                throw new FetchException("Received empty or null redirect url",
                        statusCode);
            }
            URL redirectUrl;
            try {
                redirectUrl = new URL(url, redirectUrlString);
            } catch (MalformedURLException e) {
                throw new FetchException("Bad redirect url: " + redirectUrlString,
                        statusCode, e);
            }
            // 跟随跳转前关闭当前流并断开连接
            cleanup();

            // The current URL becomes lastUrl so the next hop can detect a redirect straight back
            // to it.
            return fetchStream(redirectUrl, redirects + 1, url, headers);
        } else if (statusCode == -1) {
            throw new FetchException(statusCode);
        } else {
            try {
                // Any other status, such as 1xx, becomes a FetchException carrying the server's
                // response message.
                throw new FetchException(connection.getResponseMessage(), statusCode);
            } catch (IOException e) {
                throw new FetchException("Failed to get a response message", statusCode, e);
            }
        }
    }

    public final InputStream getStream(HttpURLConnection urlConnection) throws FetchException {
        try {
            // An unencoded body is wrapped with its declared Content-Length, which
            // HttpURLConnection reports as -1 when unknown; a body with a content encoding is
            // returned unwrapped.
            if (TextUtils.isEmpty(urlConnection.getContentEncoding())) {
                int contentLength = urlConnection.getContentLength();
                stream = LengthLimitedInputStream.wrap(urlConnection.getInputStream(), contentLength);
            } else {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    String message = "Got non empty content encoding: " + urlConnection.getContentEncoding();
                }
                stream = urlConnection.getInputStream();
            }
        } catch (IOException e) {
            throw new FetchException(
                    "Failed to obtain InputStream", getStatusCode(urlConnection), e);
        }

        return stream;
    }

    public static boolean isSuccessCode(int code) {
        // Integer division groups codes by hundreds: 204 / 100 = 2 counts as success, 304 / 100 =
        // 3 as a redirect, and -1 / 100 = 0 matches neither.
        return code / 100 == 2;
    }

    public static boolean isRedirectCode(int code) {
        return code / 100 == 3;
    }

    public static int getStatusCode(HttpURLConnection connection) {
        try {
            // An IOException while reading the status yields -1 instead of propagating.
            return connection.getResponseCode();
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.DEBUG);
        }
        return -1;
    }

    public final HttpURLConnection openConnection(URL url, Map<String, String> headers) throws FetchException {
        HttpURLConnection urlConnection;
        try {
            urlConnection = connectionFactory.open(url);
        } catch (IOException e) {
            throw new FetchException(
                    "URL.openConnection threw", /* statusCode= */ 0, e);
        }
        // headers must be non-null; every entry is sent as a request property.
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            urlConnection.addRequestProperty(headerEntry.getKey(), headerEntry.getValue());
        }
        urlConnection.setConnectTimeout(timeoutMs);
        urlConnection.setReadTimeout(timeoutMs);
        urlConnection.setUseCaches(false);
        urlConnection.setDoInput(true);
        // 跳转会在此处处理
        urlConnection.setInstanceFollowRedirects(false);
        return urlConnection;
    }

    // 创建连接的工厂，便于测试时替换
    public interface ConnectionFactory {
        HttpURLConnection open(URL url) throws IOException;
    }

    public static class DefaultConnectionFactory implements ConnectionFactory {
        @Override
        public HttpURLConnection open(URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }
    }

    @Override
    public void loadData(@NonNull PriorityLevel priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        long startTime = TimeUtil.now();
        try {
            // Starts with zero redirects and no previous URL. Any IOException from building the
            // URL or fetching goes to onLoadFailed.
            callback.onDataReady(fetchStream(modelUrl.toURL(), 0, null, modelUrl.getHeaders()));
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.DEBUG);
            callback.onLoadFailed(e);
        } finally {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                String message = "Finished http url fetcher fetch in " + TimeUtil.elapsedMillis(startTime);
            }
        }
    }

    @Override
    public void cleanup() {
        // Close errors are ignored so the connection is still disconnected afterwards.
        InputStream currentStream = this.stream;
        if (currentStream != null) {
            try {
                currentStream.close();
            } catch (IOException e) {
                // 忽略关闭异常
            }
        }
        HttpURLConnection currentConnection = this.connection;
        if (currentConnection != null) {
            currentConnection.disconnect();
        }
        this.connection = null;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
