/*
 * Narrows JsonArrayWithObjectParamsRequest to a required JSONObject body and a 60000 ms timeout.
 * It also accepts an empty reply as an empty array. Non-empty data still goes through the parent's
 * UTF-8 array parsing.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response

import java.io.UnsupportedEncodingException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class JsonArrayWithObjectParamsRequestNoBody(
    method: Int, url: String,
    jsonRequest: JSONObject,
    listener: Response.Listener<JSONArray>,
    errorListener: Response.ErrorListener?
) : JsonArrayWithObjectParamsRequest(method, url, jsonRequest, listener, errorListener) {

    init {
        // The same 60000 ms timeout, with default retries and backoff.
        setRetryPolicy(
            DefaultRetryPolicy(
                60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        )
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<JSONArray?> {
        return try {
            // This check is needed because the parent would reject zero bytes as a JSONException;
            // a 204 with no data reaches the listener as an empty array.
            if (response.data.isEmpty())
                Response.success(JSONArray(), null)
            else
                super.parseNetworkResponse(response)
        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        } catch (je: JSONException) {
            Response.error(ParseError(je))
        } catch (ex: Exception) {
            Response.error(ParseError(ex))
        }
    }
}
