/*
 * Sends a JSONObject as a Volley request body and delivers the raw NetworkResponse rather than a
 * parsed reply. Constructor values are kept in fields by the init block. getBody serialises the
 * object. parseNetworkResponse lets through only status 200 or 204, and deliverResponse passes
 * that response to the listener when one is set.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser

import org.json.JSONObject

open class JsonObjectBodyNoResponseRequest(
    method: Int,
    url: String?,
    jsonRequest: JSONObject?,
    listener: Response.Listener<NetworkResponse>?,
    errorListener: Response.ErrorListener?
) : Request<NetworkResponse?>(method, url, errorListener) {
    private val CONTENT_TYPE = "application/json; charset=utf-8"
    private var listener: Response.Listener<NetworkResponse>? = null
    private var jsonObjectBody: JSONObject? = null
    public override fun getBodyContentType(): String {
        return CONTENT_TYPE
    }

    @Throws(AuthFailureError::class)
    public override fun getBody(): ByteArray {
        // The UTF-8 bytes agree with CONTENT_TYPE; with no object, Volley's params-based body is
        // used.
        return if (jsonObjectBody != null) jsonObjectBody.toString().toByteArray() else super.getBody()
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse?> {
        // A 202 or any other status ends as a ParseError for the error listener.
        return if (response.statusCode == 200 || response.statusCode == 204) Response.success(
            response,
            HttpHeaderParser.parseCacheHeaders(response)
        ) else Response.error(ParseError())
    }

    override fun deliverResponse(response: NetworkResponse?) {
        if (listener != null) listener!!.onResponse(response)
    }

    /**
     * The fields' null initializers run first because they come earlier in the class; this block
     * must stay below them or its values would be lost.
     */
    init {
        this.listener = listener
        jsonObjectBody = jsonRequest
    }
}
