package unnamed;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on worker threads through a HurlStack and hands each successful response to the
 * listener kept under the request's key, then tells it the request has finished, with a
 * RequestException carrying the HTTP status of a failed one (-1 when none came). An aborted
 * request reaches its listener no more.
 */
public class RequestManager2 {
    public final Map<String, ResponseListener<ByteArrayLoader>> callbacks = new ConcurrentHashMap<>();
    public final Map<String, BaseRequest> requests = new ConcurrentHashMap<>();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public void send(String key, BaseRequest request, ResponseListener<ByteArrayLoader> listener) {
        callbacks.put(key, listener);
        requests.put(key, request);
        executor.execute(() -> {
            ByteArrayLoader loader = null;
            RequestException exception = null;
            try {
                HttpResponse response = new HurlStack().performRequest(request);
                loader = new ByteArrayLoader();
                loader.status = response.getStatusCode();
                loader.headers = response.getHeaders();
                try (InputStream body = response.getBody()) {
                    loader.bytes = HurlConnection.readAll(body);
                }
                if (request.policy.resultCode == HttpStatus.FAILURE) {
                    exception = new RequestException(loader.status, "HTTP " + loader.status, null);
                    loader = null;
                }
            } catch (Exception e) {
                exception = new RequestException(-1, e.getMessage(), e);
            }
            requests.remove(key);
            if (request.isCanceled()) {
                callbacks.remove(key);
                return;
            }
            if (loader != null) {
                listener.onResponse(loader);
            }
            listener.onRequestFinished(request, exception);
            callbacks.remove(key);
        });
    }

    public void abort(String key) {
        BaseRequest request = requests.remove(key);
        if (request != null) {
            request.cancel();
        }
        callbacks.remove(key);
    }
}
