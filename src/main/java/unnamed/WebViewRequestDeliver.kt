/*
 * Turns a WebViewRequest into a JSON descriptor for the located INetworkService, sends it and
 * passes a WebViewResponse to the caller's callback. send builds the descriptor with a fixed
 * timeout of 7000 and signing flags. It stores the string that fetch returns under the request
 * url, so cancelRequest can later pass that string to abort. onResult passes the response text
 * through on status 200 and an empty string otherwise, and tags both with the request version.
 */
package unnamed

import android.util.ArrayMap
import com.valdevia.android.network.api.INetworkService
import com.valdevia.android.network.api.Result
import org.json.JSONObject

class WebViewRequestDeliver {

    /**
     * Maps each request url to the string fetch returned; a second request for the same url
     * replaces the earlier entry, and this class never removes entries.
     */
    private val pendingCalls = ArrayMap<String, String>()

    /** 发送请求 */
    fun send(request: WebViewRequest, callback: Callback<WebViewResponse, Unit>) {
        Logger2.log(LogTags.webViewRequest, "WebViewRequestDeliver.request: request = $request")
        val json = try {
            JSONObject().apply {
                put("action", "yyrequest")
                put("url", request.url)
                put("method", request.method)
                put("timeout", 7000)
                put("bodytransfer", request.bodyTransfer)
                // request.body must be JSON object text; if building the descriptor throws at any
                // step, an empty JSONObject is sent instead.
                put("body", JSONObject(request.body))
                put(
                    "aosSign",
                    JSONObject(
                        mapOf(
                            "aos_params" to true,
                            "ent" to true,
                            "aos_params_inbody" to false,
                            "sign" to request.sign,
                        )
                    )
                )
            }
        } catch (e: Exception) {
            JSONObject()
        }
        pendingCalls[request.url] = doRequest(request.version, json) { response ->
            callback.invoke(response)
        }
    }

    private fun doRequest(
        version: String,
        json: JSONObject,
        callback: Callback<WebViewResponse, Unit>,
    ): String {
        Logger2.log(LogTags.webViewRequest, "WebViewRequestDeliver.doRequest: json = $json")
        return ServiceLocator.get(INetworkService::class.java)
            .fetch(json.toString()) { result ->
                onResult(callback, version, result)
            }
    }

    /** 取消请求 */
    fun cancelRequest(url: String) {
        // Unknown urls are ignored; a known url is aborted using its stored string.
        pendingCalls[url]
            ?.let {
                ServiceLocator.get(INetworkService::class.java)
                    .abort(it)
            }
    }

    companion object {
        @JvmStatic
        private fun onResult(
            callback: Callback<WebViewResponse, Unit>,
            version: String,
            result: Result,
        ) {
            val code: Int = result.statusCode
            val responseText = result.response
            Logger2.log(
                LogTags.webViewRequest, "WebViewRequestDeliver.doRequest: code = $code, responseText = " +
                        "$responseText"
            )
            // Only status 200 passes the text through; e.g. a 404 yields a response with empty
            // text and the same version.
            if (code == 200) {
                callback.invoke(WebViewResponse(responseText, version))
            } else {
                callback.invoke(WebViewResponse("", version))
            }
        }
    }
}
