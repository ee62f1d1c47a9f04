/*
 * A JsonRequest that sends a JSONObject body and expects a JSONArray in reply. The first
 * constructor makes a bodiless GET. The second takes any method and an optional object, which it
 * serialises to a string for the body. parseNetworkResponse decodes the bytes as UTF-8 and parses
 * them into an array, keeping the cache headers. Malformed JSON becomes a ParseError.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest

import java.io.UnsupportedEncodingException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class JsonArrayWithObjectParamsRequest : JsonRequest<JSONArray> {
    constructor(url: String, listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener) : super(
        Method.GET,
        url,
        null,
        listener,
        errorListener
    ) {
    }

    constructor(
        method: Int,
        url: String,
        jsonRequest: JSONObject?,
        listener: Response.Listener<JSONArray>,
        errorListener: Response.ErrorListener?
    ) : super(method, url, jsonRequest?.toString(), listener, errorListener) {
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<JSONArray?> {
        return try {
            // The bytes are always decoded as UTF-8, whatever charset the response headers
            // declare.
            val jsonString = String(
                response.data,
                Charsets.UTF_8
            )
            // An empty body gives JSONArray(""), which throws JSONException and ends as a
            // ParseError.
            Response.success(
                JSONArray(jsonString),
                HttpHeaderParser.parseCacheHeaders(response)
            )
        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        } catch (je: JSONException) {
            Response.error(ParseError(je))
        }
    }
}
