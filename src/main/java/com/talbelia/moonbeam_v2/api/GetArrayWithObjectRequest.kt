/*
 * Describes a Volley GET that takes a required JSONObject of params and delivers a JSONArray,
 * leaving everything except the headers to JsonArrayWithObjectParamsRequestNoBody.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.AuthFailureError
import com.android.volley.Response
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

class GetArrayWithObjectRequest (
    private val token: String?,
    private val url: String,
    private val params: JSONObject,
    listener: Response.Listener<JSONArray>,
    errorListener: Response.ErrorListener?
) : JsonArrayWithObjectParamsRequestNoBody(
    Method.GET,
    url,
    params,
    listener,
    errorListener
) {

    /**
     * Content-Type is always application/json; Authorization carries the raw token and is left out
     * entirely when the token is null.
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
