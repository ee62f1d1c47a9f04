/*
 * A JsonArrayRequest that treats an empty response body as an empty JSON array and waits longer
 * before timing out. init sets the retry policy. parseNetworkResponse handles empty data itself
 * and passes everything else to JsonArrayRequest's own parsing. Anything thrown on either path
 * becomes a ParseError.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest

import java.io.UnsupportedEncodingException

import org.json.JSONArray
import org.json.JSONException

open class JsonArrayRequestAcceptNoBody(
    method: Int, url: String?,
    jsonRequest: JSONArray?,
    listener: Response.Listener<JSONArray>?,
    errorListener: Response.ErrorListener?
) : JsonArrayRequest(method, url, jsonRequest, listener, errorListener) {

    init {
        // Timeout of 60000 ms, with Volley's default retry count and backoff multiplier.
        setRetryPolicy(
            DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONArray?> {
        return try {
            if (response != null && response.data.isEmpty())
                // The null cache entry means no cache headers are parsed for this empty result.
                Response.success(JSONArray(), null)
            else
                super.parseNetworkResponse(response)
        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        } catch (je: JSONException) {
            Response.error(ParseError(je))
        } catch (ex: Exception) {
            // Any other exception, including one from the superclass, also becomes a ParseError,
            // so the error listener is called instead of the exception escaping.
            Response.error(ParseError(ex))
        }
    }
}
