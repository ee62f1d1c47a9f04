/*
 * Describes a Volley PUT with optional JSONArray params and a JSONArray listener, built on
 * JsonArrayRequestAcceptNoBody and overriding only the headers.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.AuthFailureError
import com.android.volley.Response
import org.json.JSONArray
import java.util.HashMap

class PutJsonArrayRequest(
    private val token: String?,
    private val url: String,
    private val params: JSONArray?,
    listener: Response.Listener<JSONArray>?,
    errorListener: Response.ErrorListener?
) : JsonArrayRequestAcceptNoBody(
    Method.PUT,
    url,
    params,
    listener,
    errorListener
) {

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["Content-Type"] = "application/json"
        // The token goes out unchanged with no scheme prefix added; when it is null the returned
        // map contains Content-Type alone.
        if (token != null) {
            headers["Authorization"] = token
        }
        return headers
    }

}
