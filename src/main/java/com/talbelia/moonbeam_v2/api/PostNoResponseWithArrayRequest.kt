/*
 * Describes a Volley POST built from a required JSONArray of params whose listener receives the
 * raw NetworkResponse; JsonArrayBodyNoResponseRequest gets the method, url, params and listeners,
 * and this class supplies only the headers.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.Response
import org.json.JSONArray
import java.util.HashMap

class PostNoResponseWithArrayRequest (
    private val token: String?,
    private val url: String,
    private val params: JSONArray,
    listener: Response.Listener<NetworkResponse>?,
    errorListener: Response.ErrorListener?
) : JsonArrayBodyNoResponseRequest(Method.POST, url, params, listener, errorListener) {
    /**
     * Returns a new map each call: the JSON content type always, and the token unchanged under
     * Authorization only when it is non-null.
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
