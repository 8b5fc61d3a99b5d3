/*
 * Starts one POST request from its constructor through the located INetworkService and reports the
 * outcome to an optional two-argument callback. Construction first reports a RequestStart event.
 * It then builds a JSON request descriptor holding the url, a tenant body, a sign list of two keys
 * and an optional Host header. The fetch callback logs the raw response and sends HTTP 200 with
 * non-empty text to handleResponse, which passes code 1 and the data string on. Every other
 * outcome calls notifyFailure, which passes 0 and null.
 */
package unnamed

import android.text.TextUtils
import com.valdevia.android.network.api.INetworkService
import org.json.JSONArray
import org.json.JSONObject

class FourInOneLoader(
    private val url: String,
    private val host: String?,
    private val tenantId: String?,
    private val callback: Function2<Int, String?, Unit>?
) {
    private val eidKey: String = "_yy_eid"
    private val channelKey: String = "channel"


    init {
        // The event report has its own runCatching, so a failure while reporting does not stop the
        // request below from being built and sent.
        runCatching {
            val reportData = JSONObject().apply {
                put("action", "RequestStart")
                put("time", System.currentTimeMillis())
            }
            EventReporter.report("ajxServiceSwitch", reportData.toString())
        }
        runCatching {
            val requestParams = JSONObject().apply {
                put("url", url)
                put("method", "post")
                put(
                    "aosSign", JSONObject().apply {
                        put("sign", JSONArray().apply {
                            put(eidKey)
                            put(channelKey)
                        })
                    }
                )
                put("body", JSONObject().apply {
                    // A null tenantId is sent as an empty string rather than left out.
                    put("tenantId", tenantId ?: "")
                })
                // The Host header is added only when host is neither null nor empty.
                if (!TextUtils.isEmpty(host)) {
                    put("headers", JSONObject().apply {
                        put("Host", host)
                    })
                }
            }
            ServiceLocator
                .get(INetworkService::class.java)
                .fetch(requestParams.toString()) { result ->
                    val response = result.response
                    EventReporter.report("fourInOne", "res: $response")
                    if (result.statusCode == 200 && !TextUtils.isEmpty(response)) {
                        handleResponse(response)
                    } else {
                        notifyFailure()
                    }
                }
        }.onFailure {
            Logger2.logError(it)
        }
    }

    private fun handleResponse(response: String) {
        val jsonResponse = JSONObject(response)
        val code = jsonResponse.optInt("code")
        val innerResponse = jsonResponse.optString("data")
        // optInt gives 0 when code is missing, so a missing code fails just like any value other
        // than 1.
        if (code != 1 || TextUtils.isEmpty(innerResponse)) {
            notifyFailure()
            return
        }
        callback?.invoke(code, innerResponse)
    }

    private fun notifyFailure() {
        callback?.invoke(0, null)
    }
}
