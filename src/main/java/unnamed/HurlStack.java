/*
 * Runs a request over a single connection. buildHeaders packs the body, headers, retry limit and
 * timeout. performRequest opens the connection with the method name and url, then writes send and
 * receive times, retry count, connection info and a success or failure code into the request's
 * policy. Progress reaches the listener given to setListener, which is held weakly and shared by
 * every later request.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;

public class HurlStack implements HttpStack, HttpCallbackSource {
    public WeakReference<ProgressCallback> listenerRef = null;

    /**
     * Holds both the request and the listener weakly, so progress is dropped once either has been
     * collected rather than keeping them alive.
     */
    public static class ProgressListener implements ProgressCallback2 {
        public WeakReference<BaseRequest> requestRef;
        public WeakReference<ProgressCallback> listenerRef;

        public ProgressListener(BaseRequest request, WeakReference<ProgressCallback> listenerRef) {
            requestRef = new WeakReference<>(request);
            this.listenerRef = listenerRef;
        }

        @Override
        public void onProgress(long current, long total) {
            BaseRequest request = requestRef.get();
            ProgressCallback listener = listenerRef == null ? null : listenerRef.get();
            if (request != null && listener != null) {
                listener.onProgress(request, current, total);
            }
        }
    }

    public static HttpHeaders2 buildHeaders(BaseRequest request) {
        HttpHeaders2 httpHeaders2 = new HttpHeaders2();
        // Only method code 1 carries a body. For a stream request, a null body adds nothing, and
        // other request kinds send none.
        if (request.getMethod() == 1) {
            if (request instanceof ByteBodyRequest) {
                httpHeaders2.setBody(((ByteBodyRequest) request).getBody());
            } else if (request instanceof StreamBodyRequest) {
                if (((StreamBodyRequest) request).getBodyBytes() != null) {
                    httpHeaders2.setBodyStream(new ByteArrayInputStream(((StreamBodyRequest) request).getBodyBytes()), ((StreamBodyRequest) request).getContentType());
                }
            }
        }
        httpHeaders2.setHeaders(request.getHeaders());
        httpHeaders2.setMaxRetries(request.getMaxRetries());
        httpHeaders2.setTimeout(request.getTimeout());
        return httpHeaders2;
    }

    @Override
    public HttpResponse performRequest(BaseRequest request) throws Exception {
        HurlResponse hurlResponse;
        HttpHeaders2 headers = buildHeaders(request);
        String method = HttpMethods.nameOf(request.getMethod());
        String url = request.getUrl();
        HurlConnection hurlConnection = new HurlConnection(url, method, headers);
        hurlConnection.setHost((String) request.getHeaders().get("Host"));
        hurlConnection.setProgressListener(new ProgressListener(request, listenerRef));
        if (NetLog.isLoggable(3)) {
            NetLog.debug("ANet-HurlNetworkImpl", "send hurl, url:" + url + ", method:" + method + ", headers:" + headers.getHeaders().toString());
        }
        // sendTime is stamped before executing, so the policy times cover the whole call.
        request.policy.sendTime = System.currentTimeMillis();
        try {
            hurlResponse = hurlConnection.execute();
        } catch (Exception e) {
            // Failures still record the retry count and connection info before rethrowing, but no
            // receive time or status.
            request.policy.retryCount = request.getMaxRetries();
            request.policy.connectInfo = hurlConnection.getConnectInfo();
            throw e;
        }
        request.policy.retryCount = request.getMaxRetries();
        request.policy.connectInfo = hurlConnection.getConnectInfo();
        request.policy.receiveTime = System.currentTimeMillis();
        int i = hurlResponse.getStatusCode();
        request.policy.statusCode = i;
        // For example, 304 counts as success and 404 as failure; EXTRA_SUCCESS_CODE is accepted as
        // success as well.
        if ((i >= 200 && i < 400) || i == HttpStatus.EXTRA_SUCCESS_CODE) {
            request.policy.resultCode = HttpStatus.SUCCESS;
        } else {
            request.policy.resultCode = HttpStatus.FAILURE;
        }
        return new HurlResult(hurlResponse);
    }

    @Override
    public void setListener(ProgressCallback listener) {
        // A null listener leaves the previous one in place.
        if (listener != null) {
            this.listenerRef = new WeakReference<>(listener);
        }
    }

}
