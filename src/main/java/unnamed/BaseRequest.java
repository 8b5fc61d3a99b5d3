/*
 * Holds the common state of an HTTP-style request: URL, method code, header and parameter maps,
 * retry count, timeout and a cancel flag. The progress and response-code hooks do nothing and are
 * left for subclasses to override.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest {

	public String url;
	/**
	 * Method code: 0 prints as GET, 1 as POST and any other value as HEAD in toString.
	 */
	public int method = 0;

	public Map<String, String> headers = new HashMap<String, String>();
	public Map<String, String> params = new HashMap<String, String>();

	public int maxRetries = 3;
	public int timeout = 15000;
	public RequestParams policy = new RequestParams();

	/**
	 * Volatile so that a cancel made on one thread is seen by another thread polling isCanceled.
	 */
	public volatile boolean canceled;

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Also copies the URL into policy; assigning the url field directly would leave policy.url
	 * stale.
	 */
	public void setUrl(String url) {
		this.url = url;
		policy.url = url;
	}

	public String getUrl() {
		return url;
	}

	public boolean hasUrl() {
		return !TextUtils.isEmpty(url);
	}

	public int getMethod() {
		return method;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Merges into the existing map, and keys already present are overwritten by the new values.
	 */
	public void addHeaders(Map<String, String> headers) {
		this.headers.putAll(headers);
	}

	public void addParams(Map<String, String> params) {
		this.params.putAll(params);
	}

	public void putHeader(String key, String value) {
		this.headers.put(key, value);
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public void onProgress(int i) {
		// ignore
	}

	public void onResponseCode(int code) {
		// ignore
	}

	@Override
	public String toString() {
		StringBuilder str = new StringBuilder("[");

		// method: 0 = GET, 1 = POST, otherwise HEAD
		str.append("method:")
				.append(getMethod() == 0 ? "GET" : getMethod() == 1 ? "POST" : "HEAD")
				.append(" url:").append(!TextUtils.isEmpty(getUrl()) ? getUrl() : "")
				.append(" header:").append(getHeaders() != null ? getHeaders().toString() : "");

		return str.append("]").toString();
	}
}
