/*
 * Extends Volley's JSON object request in two ways: a reply with an empty body becomes a success
 * holding an empty JSON object instead of failing to parse, and every request gets a longer
 * timeout. Replies with a body still go through the superclass parser. Any exception thrown while
 * parsing is turned into a ParseError and delivered to the error listener.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException

open class JsonObjectRequestAcceptNoBody(
    method: Int,
    url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<JSONObject>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequest(method, url, jsonRequest, listener, errorListener) {
    init {
        // Each attempt waits up to 60 s with Volley's default of one retry; its default backoff
        // multiplier of 1.0 grows the timeout, so the retry waits 120 s.
        setRetryPolicy(DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject?> {
        try {
            if (response != null) {
                // An empty body, as from a 204 reply, yields an empty JSONObject. The null cache
                // entry means Volley does not cache that reply.
                return if(response.data.isEmpty()){
                    Response.success(JSONObject(), null)
                } else {
                    super.parseNetworkResponse(response)
                }
            } else {
                return super.parseNetworkResponse(response)
            }
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        } catch (e: JSONException) {
            return Response.error(ParseError(e))
        } catch (e: Exception) {
            return Response.error(ParseError(e))
        }
    }
}
