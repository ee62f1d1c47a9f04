/*
 * Wraps the app's backend REST service. Each request method builds its address from API, SPEC and
 * an endpoint constant, and serializes request models into org.json values with
 * kotlinx.serialization. It then hands them to the injected ServiceInterface along with a success
 * callback and an error callback. Successful JSON is decoded back into model types through parse
 * or parseList, and every failure goes through basicErrorHandler, which builds one Error from the
 * status, message and field messages. Results reach callers only through these callbacks, and API
 * is read afresh on every call, so changing the moonbeam.api property redirects later requests.
 */
package com.talbelia.moonbeam_v2.api

import android.content.Context
import android.widget.ImageView
import com.android.volley.NetworkResponse
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talbelia.moonbeam_v2.api.model.Device
import com.talbelia.moonbeam_v2.api.model.DeviceCreate
import com.talbelia.moonbeam_v2.api.model.DeviceRelocate
import com.talbelia.moonbeam_v2.api.model.Error
import com.talbelia.moonbeam_v2.api.model.LogEntry
import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import com.talbelia.moonbeam_v2.api.model.ModelTree
import com.talbelia.moonbeam_v2.api.model.SendResetPasswordEmail
import com.talbelia.moonbeam_v2.api.model.TokenResponse
import com.talbelia.moonbeam_v2.api.model.UserLogin
import javax.inject.Singleton
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no mutable state besides the companion's TAG; every request goes through the single
 * injected service.
 */
@Singleton
class MoonBeamAPIController(private val service: ServiceInterface) :
    MoonBeamAPIInterface {

    companion object {
        var TAG: String = MoonBeamAPIController::class.java.simpleName
        /**
         * PROD_SERVICE_API is the fallback base that the API getter returns when the property is
         * unset.
         */
        const val PROD_SERVICE_API: String = "https://uvapp.example/service/"
        const val PROD_API: String = "https://api.uvapp.example/"
        const val DEV_API: String = "https://api.dev-backend.example/"
        /**
         * The service address: the system property moonbeam.api when it is set, else production.
         */
        val API: String
            get() = System.getProperty("moonbeam.api") ?: PROD_SERVICE_API
        const val SPEC: String = "v1/"

        const val ENDPOINT_DEVICE: String = "device"
        /**
         * Same path as ENDPOINT_DEVICE, so reading and creating devices hit one URL with different
         * HTTP methods.
         */
        const val ENDPOINT_GET_DEVICE = ENDPOINT_DEVICE
        const val ENDPOINT_DEVICE_RELOCATE: String = ENDPOINT_DEVICE + "/relocate"

        const val ENDPOINT_LOG_ENTRY: String = "logentry"
        /**
         * Ends in "/" so a site id can be appended directly, e.g. siteId "42" gives
         * "logentry/sitelogs/42".
         */
        const val ENDPOINT_LOG_ENTRY_SITELOGS: String = ENDPOINT_LOG_ENTRY + "/sitelogs/"
        const val ENDPOINT_LOG_ENTRY_UPLOAD: String = ENDPOINT_LOG_ENTRY + "/upload-android"

        const val ENDPOINT_MODEL_TREE_OBJECTS: String = "modeltree/objects"

        /**
         * Resolves to "token/login", so the full address is API + "v1/token/login".
         */
        const val ENDPOINT_LOGIN: String = "token/" + "login"
        const val ENDPOINT_USER_SENDRESETPASSWORDEMAIL: String = "user/" + "sendresetpasswordemail"
    }

    /**
     * Round-trips through a JSON string so kotlinx.serialization can decode what Volley delivered
     * as org.json; T must be serializable, and a mismatch throws inside the success callback,
     * since nothing here catches it.
     */
    private inline fun <reified T> parse(jsonObject: JSONObject): T {
        return Json.decodeFromString(Json.serializersModule.serializer<T>(), jsonObject.toString())
    }

    /**
     * List form of parse for endpoints whose response is a JSON array; an empty array yields an
     * empty list.
     */
    private inline fun <reified T> parseList(jsonArray: JSONArray): List<T> {
        return Json.decodeFromString(Json.serializersModule.serializer<List<T>>(), jsonArray.toString())
    }

    /**
     * Loads asynchronously into imageView through Glide; with a null placeholder the view gets no
     * interim drawable.
     */
    override fun getImage(context: Context, url: String, imageView: ImageView, placeholder: Int?) {
        if (placeholder != null) {
            val options = RequestOptions().placeholder(placeholder)
            Glide.with(context).load(url).apply(options).into(imageView)
        } else
            Glide.with(context).load(url).into(imageView)
    }

    override fun getDevice(
        token: String,
        completionHandler: (List<Device>) -> Unit,
        errorHandler: (Error) -> Unit
    ) {
        // Uses the list callback because the device endpoint answers with a JSON array.
        service.get(
            baseUrl = API + SPEC, endpoint = ENDPOINT_GET_DEVICE, args = null, token = token,
            onListResponse = {
                completionHandler(parseList(it))
            },
            onErrorResponse = {
                basicErrorHandler(it, errorHandler)
            })
    }

    override fun postDevice(
        token: String,
        value: DeviceCreate,
        completionHandler: (List<Device>) -> Unit,
        errorHandler: (Error) -> Unit
    ) {
        // Sends a single JSON object but expects an array back, which is why postArrayWithObject
        // is used and the handler receives a list of devices.
        service.postArrayWithObject(
            baseUrl = API + SPEC,
            endpoint = ENDPOINT_DEVICE,
            suppliedObject = JSONObject(Json.encodeToString(DeviceCreate.serializer(), value)),
            token = token,
            onListResponse = {
                completionHandler(parseList(it))
            },
            onErrorResponse = {
                basicErrorHandler(it, errorHandler)
            })
    }

    override fun postDeviceRelocate(
        token: String,
        value: DeviceRelocate,
        completionHandler: (List<Device>) -> Unit,
        errorHandler: (Error) -> Unit
    ) {
        service.postArrayWithObject(
            baseUrl = API + SPEC,
            endpoint = ENDPOINT_DEVICE_RELOCATE,
            suppliedObject = JSONObject(Json.encodeToString(DeviceRelocate.serializer(), value)),
            token = token,
            onListResponse = {
                completionHandler(parseList(it))
            },
            onErrorResponse = {
                basicErrorHandler(it, errorHandler)
            })
    }

    override fun getLogEntries(
        token: String,
        completionHandler: (List<LogEntry>) -> Unit,
        errorHandler: (Error) -> Unit
    ) {
        service.get(
            baseUrl = API + SPEC, endpoint = ENDPOINT_LOG_ENTRY, args = null, token = token,
            onListResponse = {
                completionHandler(parseList(it))
            },
            onErrorResponse = {
                basicErrorHandler(it, errorHandler)
            })
    }

    override fun getLogEntriesSite(
        token: String,
        siteId: String,
        completionHandler: (List<LogEntry>) -> Unit,
        errorHandler: (Error) -> Unit
    ) {
        // siteId is concatenated as-is, so any characters in it become part of the URL path.
        service.get(
            baseUrl = API + SPEC, endpoint = ENDPOINT_LOG_ENTRY_SITELOGS + siteId, args = null, token = token,
            onListResponse = {
                completionHandler(parseList(it))
            },
            onErrorResponse = {
                basicErrorHandler(it, errorHandler)
            })
    }

    override fun postLogEntries(
        token: String,
        value: List<LogEntryCreate>,
        completionHandler: (NetworkResponse) -> Unit,
        errorHandler: (Error) -> Unit
    ) {
        // The upload's response body is not decoded; the caller receives the raw NetworkResponse,
        // e.g. to inspect its status code.
        service.postNoResponseWithArray(
            baseUrl = API + SPEC,
            endpoint = ENDPOINT_LOG_ENTRY_UPLOAD,
            suppliedArray = JSONArray(Json.encodeToString(ListSerializer(LogEntryCreate.serializer()), value)),
            token = token,
            onNoResponse = {
                completionHandler(it)
            },
            onErrorResponse = {
                basicErrorHandler(it, errorHandler)
            })
    }

    override fun getModelTree(
        token: String,
        completionHandler: (ModelTree) -> Unit,
        errorHandler: (Error) -> Unit
    ) {
        // Uses the object callback rather than the list one, since the model tree is a single JSON
        // object.
        service.get(
            baseUrl = API + SPEC, endpoint = ENDPOINT_MODEL_TREE_OBJECTS, args = null, token = token,
            onResponse = {
                completionHandler(parse(it))
            },
            onErrorResponse = {
                basicErrorHandler(it, errorHandler)
            })
    }

    override fun login(
        userLogin: UserLogin,
        completionHandler: (TokenResponse) -> Unit,
        errorHandler: (Error) -> Unit
    ) {
        // The body is built by hand with only email and password instead of serializing UserLogin.
        val body = JSONObject()
        body.put("email", userLogin.email)
        body.put("password", userLogin.password)

        // No token is sent because the caller is not logged in yet; the returned TokenResponse
        // supplies one.
        service.post(
            baseUrl = API + SPEC, endpoint = ENDPOINT_LOGIN, args = body, token = null,
            onResponse = {
                completionHandler(parse(it))
            },
            onErrorResponse = {
                basicErrorHandler(it, errorHandler)
            })
    }

    override fun postResetPassword(
        sendResetEmail: SendResetPasswordEmail,
        completionHandler: (NetworkResponse) -> Unit,
        errorHandler: (Error) -> Unit
    ) {
        // Sent without a token, since a reset email is requested while logged out.
        service.postNoResponseWithObject(
            baseUrl = API + SPEC,
            endpoint = ENDPOINT_USER_SENDRESETPASSWORDEMAIL,
            suppliedObject = JSONObject(Json.encodeToString(SendResetPasswordEmail.serializer(), sendResetEmail)),
            token = null,
            onNoResponse = {
                completionHandler(it)
            },
            onErrorResponse = {
                basicErrorHandler(it, errorHandler)
            })
    }

    // Converts a Volley error into an Error; a 401 forces a new login, and a JSON body
    // of field -> [messages] is collected into the error map.
    private fun basicErrorHandler(volleyError: VolleyError?, errorHandler: (Error) -> Unit) {
        val errors = HashMap<String, List<String>>()
        // Stays 0 when Volley reports no network response, so callers can tell that case from an
        // HTTP error.
        var statusCode = 0
        var message: String? = null
        if (volleyError != null) {
            val response = volleyError.networkResponse
            if (response != null) {
                statusCode = response.statusCode
                if (statusCode == 401) {
                    // Runs before errorHandler, so the login screen is requested first and the
                    // caller still receives the 401 Error afterwards.
                    BackendVolley.showLoginAndClear()
                }
                val data = response.data
                // An empty body is skipped, leaving errors empty rather than failing to parse.
                if (data != null && data.any()) {
                    // The body is decoded as UTF-8 and read as a JSON object. Each key's value is
                    // read as an array of strings, e.g. {"email":["required"]} becomes
                    // errors["email"] = ["required"]. A body of another form ends the reading
                    // there, and the error is still handed on.
                    try {
                        val body = JSONObject(String(data, Charsets.UTF_8))
                        for (key in body.keys()) {
                            // A value that is not an array, e.g. {"detail":"Not found"}, throws
                            // here, so the map keeps only the keys read before it.
                            val values = body.getJSONArray(key)
                            val list = ArrayList<String>()
                            for (index in 0 until values.length()) {
                                list.add(values.getString(index))
                            }
                            errors[key] = list
                        }
                    } catch (e: JSONException) {
                        // keeps the fields read so far
                    }
                }
            }
            // Taken from the Volley exception itself and may be null.
            message = volleyError.message
        }
        // Called exactly once per failure, even when volleyError is null, in which case it
        // receives Error(0, null, {}).
        errorHandler(Error(statusCode, message, errors))
    }
}
