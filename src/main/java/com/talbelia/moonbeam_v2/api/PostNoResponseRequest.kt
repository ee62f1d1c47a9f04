/*
 * Describes a bodiless POST whose raw NetworkResponse goes to a Kotlin callback. Volley calls
 * parseNetworkResponse to choose the outcome, then calls deliverResponse on success or the error
 * listener on failure.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.util.HashMap

class PostNoResponseRequest(
    private val completionHandler: (NetworkResponse) -> Unit,
    private val token: String?,
    private val url: String,
    errorListener: Response.ErrorListener?
) : Request<NetworkResponse>(Method.POST, url, errorListener) {
    // Only a 204 No Content reply counts as success
    override fun parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse> {
        // For example, a 200 reply carrying a JSON body fails this check and reaches the error
        // listener as a ParseError, never completionHandler.
        return if (response.statusCode == 204) {
            Response.success(response, HttpHeaderParser.parseCacheHeaders(response))
        } else {
            Response.error(ParseError())
        }
    }

    /**
     * Volley reaches this only for results marked as success above, so completionHandler always
     * receives a 204 reply.
     */
    override fun deliverResponse(response: NetworkResponse) {
        completionHandler(response)
    }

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
