/*
 * Describes a Volley POST built from a required JSONObject of params whose listener receives the
 * raw NetworkResponse; JsonObjectBodyNoResponseRequest does the rest, and this class supplies only
 * the headers.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import org.json.JSONObject
import java.util.HashMap

class PostNoResponseWithObjectRequest (
    private val token: String?,
    private val url: String,
    private val params: JSONObject,
    listener: Response.Listener<NetworkResponse>?,
    errorListener: Response.ErrorListener?
) : JsonObjectBodyNoResponseRequest(Method.POST, url, params, listener, errorListener) {

    /**
     * Same header rule as the sibling request classes: always the JSON content type, and
     * Authorization only for a non-null token, sent verbatim.
     */
    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        if (token != null) {
            headers["Authorization"] = token
        }
        return headers
    }
}
