/*
 * Sends a JSONArray as the body of a Volley request and hands the raw NetworkResponse to the
 * listener instead of a parsed body. The init block stores the constructor's listener and array in
 * fields. getBody serialises the array. parseNetworkResponse accepts only status 200 or 204, and
 * deliverResponse forwards the accepted response.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser

import org.json.JSONArray

open class JsonArrayBodyNoResponseRequest(
    method: Int,
    url: String?,
    jsonRequest: JSONArray?,
    listener: Response.Listener<NetworkResponse>?,
    errorListener: Response.ErrorListener?
) : Request<NetworkResponse?>(method, url, errorListener) {
    private val CONTENT_TYPE = "application/json; charset=utf-8"
    private var listener: Response.Listener<NetworkResponse>? = null
    private var jsonArrayBody: JSONArray? = null
    public override fun getBodyContentType(): String {
        return CONTENT_TYPE
    }

    @Throws(AuthFailureError::class)
    public override fun getBody(): ByteArray {
        // toByteArray encodes as UTF-8, which matches the charset in CONTENT_TYPE; with no array,
        // Volley's params-based body is used.
        return if (jsonArrayBody != null) jsonArrayBody.toString().toByteArray() else super.getBody()
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse?> {
        // Any other status, such as a 201, becomes a ParseError for the error listener.
        return if (response.statusCode == 200 || response.statusCode == 204) Response.success(
            response,
            HttpHeaderParser.parseCacheHeaders(response)
        ) else Response.error(ParseError())
    }

    override fun deliverResponse(response: NetworkResponse?) {
        if (listener != null) listener!!.onResponse(response)
    }

    /**
     * This block runs after the field initializers that set both fields to null; placed above
     * them, its values would be overwritten.
     */
    init {
        this.listener = listener
        jsonArrayBody = jsonRequest
    }
}
