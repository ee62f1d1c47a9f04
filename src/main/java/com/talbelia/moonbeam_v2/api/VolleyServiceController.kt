/*
 * Turns each ServiceInterface call into one of this package's request classes, joins base and path
 * into the URL, and wraps the caller's handlers so successes are logged at debug level and
 * failures at error level before being passed on. It then queues the request on the shared
 * BackendVolley instance. Every method follows this same build-then-enqueue path and returns at
 * once, and results arrive later through the handlers on Volley's delivery thread. The overloads
 * differ only in the request class, and so in the HTTP method and in the JSON shapes of params and
 * reply. The class holds no state other than TAG.
 */
package com.talbelia.moonbeam_v2.api

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.talbelia.moonbeam_v2.helper.Logger
import org.json.JSONArray
import org.json.JSONObject

class VolleyServiceController: ServiceInterface {

    /**
     * Log tag holding the simple class name "VolleyServiceController"; it is a public instance
     * property computed at construction.
     */
    val TAG: String = VolleyServiceController::class.java.simpleName

    /**
     * Posts with no body and reports success only for a 204 reply, as PostNoResponseRequest
     * decides; unlike the other methods it logs nothing on success, and its failure log uses the
     * /post label.
     */
    override fun postNoResponse(
        base: String,
        path: String,
        token: String?,
        completionHandler: (NetworkResponse) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        // Plain concatenation with no separator: base "/api" and path "users" give "/apiusers", so
        // one of the two must carry the slash.
        val url = base + path
        val request = PostNoResponseRequest(
            completionHandler = { response ->
                completionHandler(response)
            },
            token,
            url,
            errorListener = { error ->
                Logger.error(TAG, "/post request fail! Error: ${error.message}")
                errorHandler(error)
            }
        )
        // If getInstance() returns null, the safe call skips queuing, the request never runs and
        // neither handler is ever called; the url is also passed as the second argument.
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * JSONObject overload of post: params may be null and the reply is passed on as a JSONObject.
     * A bare null literal for params matches both this overload and the JSONArray one, so such a
     * call needs a typed value or a cast to compile.
     */
    override fun post(
        base: String,
        path: String,
        params: JSONObject?,
        token: String?,
        completionHandler: (JSONObject) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = PostJsonObjectRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/post request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/post request fail! Error: ${error.message}")
            // error.message may be null, which the string template prints as "null"; the
            // VolleyError object itself is passed to errorHandler as received.
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * PUT counterpart of the JSONObject post: nullable params in, JSONObject reply out, and logs
     * under the /put label.
     */
    override fun put(
        base: String,
        path: String,
        params: JSONObject?,
        token: String?,
        completionHandler: (JSONObject) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = PutJsonObjectRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/put request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/put request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * GET with optional JSONObject params, built on GetJsonObjectRequest; whether and how the
     * params travel with a GET depends on JsonObjectRequestAcceptNoBody, not on this method.
     */
    override fun get(
        base: String,
        path: String,
        params: JSONObject?,
        token: String?,
        completionHandler: (JSONObject) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = GetJsonObjectRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/get request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/get request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * DELETE with optional JSONObject params and a JSONObject reply; apart from the request class
     * and the /delete log label, it matches post.
     */
    override fun delete(
        base: String,
        path: String,
        params: JSONObject?,
        token: String?,
        completionHandler: (JSONObject) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = DeleteJsonObjectRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/delete request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/delete request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * JSONArray overload of post: both params and reply are arrays, and the same base + path
     * joining and null-instance skip apply.
     */
    override fun post(
        base: String,
        path: String,
        params: JSONArray?,
        token: String?,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = PostJsonArrayRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/post request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/post request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * Array form of put, built on PutJsonArrayRequest; its log lines match the object form, so the
     * logs alone cannot tell the two apart.
     */
    override fun put(
        base: String,
        path: String,
        params: JSONArray?,
        token: String?,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = PutJsonArrayRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/put request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/put request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * Array form of get: params is a nullable JSONArray and the handler receives the JSONArray
     * reply.
     */
    override fun get(
        base: String,
        path: String,
        params: JSONArray?,
        token: String?,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = GetJsonArrayRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/get request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/get request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * Array form of delete, sharing the /delete log label with the object form.
     */
    override fun delete(
        base: String,
        path: String,
        params: JSONArray?,
        token: String?,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = DeleteJsonArrayRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/delete request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/delete request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * Mixed shape: params is a required JSONObject while the reply is a JSONArray, so unlike in
     * the post overloads, params cannot be null here.
     */
    override fun postArrayWithObject(
        base: String,
        path: String,
        params: JSONObject,
        token: String?,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = PostArrayWithObjectRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/post request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/post request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * PUT form of the mixed shape: non-null JSONObject params and a JSONArray reply, logged under
     * /put.
     */
    override fun putArrayWithObject(
        base: String,
        path: String,
        params: JSONObject,
        token: String?,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = PutArrayWithObjectRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/put request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/put request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * GET form of the mixed shape, built on GetArrayWithObjectRequest, with the same object-in,
     * array-out contract.
     */
    override fun getArrayWithObject(
        base: String,
        path: String,
        params: JSONObject,
        token: String?,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = GetArrayWithObjectRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/get request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/get request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * DELETE form of the mixed shape; errors go through the same log-then-forward wrapper as in
     * every other method.
     */
    override fun deleteArrayWithObject(
        base: String,
        path: String,
        params: JSONObject,
        token: String?,
        completionHandler: (JSONArray) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = DeleteArrayWithObjectRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/delete request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/delete request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * Posts a required JSONObject and passes the raw NetworkResponse to completionHandler; unlike
     * postNoResponse it logs the success, and what counts as success is decided by the request's
     * base class.
     */
    override fun postNoResponseWithObject(
        base: String,
        path: String,
        params: JSONObject,
        token: String?,
        completionHandler: (NetworkResponse) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = PostNoResponseWithObjectRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/post request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/post request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }

    /**
     * Array counterpart of postNoResponseWithObject: a required JSONArray goes in, and the raw
     * NetworkResponse comes back through the same logging wrappers.
     */
    override fun postNoResponseWithArray(
        base: String,
        path: String,
        params: JSONArray,
        token: String?,
        completionHandler: (NetworkResponse) -> Unit,
        errorHandler: (VolleyError) -> Unit
    ) {
        val url = base + path
        val request = PostNoResponseWithArrayRequest(
            token,
            url,
            params,
            Response.Listener { response ->
                Logger.debug(TAG, "/post request OK! Response: $response")
                completionHandler(response)
            },
            Response.ErrorListener { error ->
            Logger.error(TAG, "/post request fail! Error: ${error.message}")
            errorHandler(error)
        }
        )
        // As in every method, this call returns before the request runs, and nothing is sent or
        // reported if getInstance() is null.
        BackendVolley.getInstance()?.addToRequestQueue(request, url)
    }
}
