/*
 * Describes a Volley DELETE with optional JSONObject params and a JSONObject listener on top of
 * JsonObjectRequestAcceptNoBody, and overrides only the headers.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.AuthFailureError
import com.android.volley.Response
import org.json.JSONObject
import java.util.HashMap

class DeleteJsonObjectRequest(
    private val token: String?,
    private val url: String,
    private val params: JSONObject?,
    listener: Response.Listener<JSONObject>?,
    errorListener: Response.ErrorListener?
) : JsonObjectRequestAcceptNoBody(
    Method.DELETE, url,
    params,
    listener,
    errorListener
)  {

    /**
     * Returns a new map each time rather than extending the parent's, and includes Authorization
     * only for a non-null token.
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
