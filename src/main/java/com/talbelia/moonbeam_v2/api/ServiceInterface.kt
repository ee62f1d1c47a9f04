/*
 * Abstracts the HTTP layer behind callbacks: every method takes a base URL, an endpoint, an
 * optional token, a success callback and a VolleyError callback. get, post, put and delete are
 * overloaded on a JSONObject or JSONArray body, and the success callback takes the same type as
 * the body. The ArrayWithObject variants send an object but expect an array back. The NoResponse
 * variants hand over the raw NetworkResponse instead of parsed JSON.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import org.json.JSONArray
import org.json.JSONObject

interface ServiceInterface {
    /**
     * This overload and the next differ only in the body type and the callback parameter type. A
     * call passing a null body with lambdas that use an implicit it is ambiguous, so give a typed
     * null or typed lambda parameters.
     */
    fun get(
        baseUrl: String,
        endpoint: String,
        args: JSONObject?,
        token: String?,
        onResponse: (JSONObject) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    fun get(
        baseUrl: String,
        endpoint: String,
        args: JSONArray?,
        token: String?,
        onListResponse: (JSONArray) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    /**
     * Unlike the overloads, the body here is non-null and the reply is parsed as a JSONArray,
     * which suits endpoints that take a filter object and return a list.
     */
    fun getArrayWithObject(
        baseUrl: String,
        endpoint: String,
        suppliedObject: JSONObject,
        token: String?,
        onListResponse: (JSONArray) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    fun post(
        baseUrl: String,
        endpoint: String,
        args: JSONObject?,
        token: String?,
        onResponse: (JSONObject) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    fun post(
        baseUrl: String,
        endpoint: String,
        args: JSONArray?,
        token: String?,
        onListResponse: (JSONArray) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    fun postArrayWithObject(
        baseUrl: String,
        endpoint: String,
        suppliedObject: JSONObject,
        token: String?,
        onListResponse: (JSONArray) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    /**
     * Sends no body at all, and the success callback receives only the NetworkResponse, so it
     * suits endpoints whose reply carries nothing to parse.
     */
    fun postNoResponse(
        baseUrl: String,
        endpoint: String,
        token: String?,
        onNoResponse: (NetworkResponse) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    fun postNoResponseWithObject(
        baseUrl: String,
        endpoint: String,
        suppliedObject: JSONObject,
        token: String?,
        onNoResponse: (NetworkResponse) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    /**
     * The array body is required; the reply is not parsed as JSON.
     */
    fun postNoResponseWithArray(
        baseUrl: String,
        endpoint: String,
        suppliedArray: JSONArray,
        token: String?,
        onNoResponse: (NetworkResponse) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    fun delete(
        baseUrl: String,
        endpoint: String,
        args: JSONObject?,
        token: String?,
        onResponse: (JSONObject) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    fun delete(
        baseUrl: String,
        endpoint: String,
        args: JSONArray?,
        token: String?,
        onListResponse: (JSONArray) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    fun deleteArrayWithObject(
        baseUrl: String,
        endpoint: String,
        suppliedObject: JSONObject,
        token: String?,
        onListResponse: (JSONArray) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    fun put(
        baseUrl: String,
        endpoint: String,
        args: JSONObject?,
        token: String?,
        onResponse: (JSONObject) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    fun put(
        baseUrl: String,
        endpoint: String,
        args: JSONArray?,
        token: String?,
        onListResponse: (JSONArray) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
    fun putArrayWithObject(
        baseUrl: String,
        endpoint: String,
        suppliedObject: JSONObject,
        token: String?,
        onListResponse: (JSONArray) -> Unit,
        onErrorResponse: (VolleyError) -> Unit
    )
}
