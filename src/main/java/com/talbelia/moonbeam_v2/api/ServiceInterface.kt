package com.talbelia.moonbeam_v2.api

import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONObject

/**
 * Asynchronous HTTP layer: base and path are passed separately with a token, and failures surface
 * as the raw VolleyError.
 */
interface ServiceInterface {
    /**
     * With a JSONObject body the reply is parsed as an object; the JSONArray overload below
     * expects an array back.
     */
    fun get(
        base: String,
        path: String,
        params: JSONObject,
        token: String,
        completionHandler: (JSONObject) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    fun get(
        base: String,
        path: String,
        params: JSONArray,
        token: String,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    /**
     * For endpoints that take an object but answer with an array.
     */
    fun getArrayWithObject(
        base: String,
        path: String,
        params: JSONObject,
        token: String,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    fun post(
        base: String,
        path: String,
        params: JSONObject,
        token: String,
        completionHandler: (JSONObject) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    fun post(
        base: String,
        path: String,
        params: JSONArray,
        token: String,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    fun postArrayWithObject(
        base: String,
        path: String,
        params: JSONObject,
        token: String,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    /**
     * Sends no body; completion gets the raw NetworkResponse rather than parsed JSON.
     */
    fun postNoResponse(
        base: String,
        path: String,
        token: String,
        completionHandler: (NetworkResponse) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    /**
     * Same raw-response handling, but with an object body.
     */
    fun postNoResponseWithObject(
        base: String,
        path: String,
        params: JSONObject,
        token: String,
        completionHandler: (NetworkResponse) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    /**
     * Same raw-response handling, but with an array body.
     */
    fun postNoResponseWithArray(
        base: String,
        path: String,
        params: JSONArray,
        token: String,
        completionHandler: (NetworkResponse) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    /**
     * Body and reply types follow the same object or array pairing as get.
     */
    fun delete(
        base: String,
        path: String,
        params: JSONObject,
        token: String,
        completionHandler: (JSONObject) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    fun delete(
        base: String,
        path: String,
        params: JSONArray,
        token: String,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    fun deleteArrayWithObject(
        base: String,
        path: String,
        params: JSONObject,
        token: String,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    fun put(
        base: String,
        path: String,
        params: JSONObject,
        token: String,
        completionHandler: (JSONObject) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    fun put(
        base: String,
        path: String,
        params: JSONArray,
        token: String,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
    fun putArrayWithObject(
        base: String,
        path: String,
        params: JSONObject,
        token: String,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    )
}
