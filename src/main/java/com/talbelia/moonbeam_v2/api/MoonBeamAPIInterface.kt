/*
 * Declares the operations the app uses against its backend: login, password reset, model tree,
 * devices, log entries and image loading. Each operation except getImage reports its result
 * through a completion handler or through an error handler taking an Error, not through a return
 * value. Every operation except login, postResetPassword and getImage needs a token string.
 */
package com.talbelia.moonbeam_v2.api

import android.content.Context
import android.widget.ImageView
import com.android.volley.NetworkResponse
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

interface MoonBeamAPIInterface {
    fun login(userLogin: UserLogin, completionHandler: (TokenResponse) -> Unit, errorHandler: (Error) -> Unit)
    /**
     * The completion handler gets the raw NetworkResponse instead of a decoded model, so callers
     * read the status or body themselves.
     */
    fun postResetPassword(sendResetEmail: SendResetPasswordEmail, completionHandler: (NetworkResponse) -> Unit, errorHandler: (Error) -> Unit)
    fun getModelTree(token: String, completionHandler: (ModelTree) -> Unit, errorHandler: (Error) -> Unit)
    fun postDevice(token: String, value: DeviceCreate, completionHandler: (List<Device>) -> Unit, errorHandler: (Error) -> Unit)
    fun getDevice(token: String, completionHandler: (List<Device>) -> Unit, errorHandler: (Error) -> Unit)
    fun postDeviceRelocate(token: String, value: DeviceRelocate, completionHandler: (List<Device>) -> Unit, errorHandler: (Error) -> Unit)
    /**
     * Like postResetPassword, the result is the raw NetworkResponse, because no model is decoded
     * for the posted entries.
     */
    fun postLogEntries(token: String, value: List<LogEntryCreate>, completionHandler: (NetworkResponse) -> Unit, errorHandler: (Error) -> Unit)
    fun getLogEntries(token: String, completionHandler: (List<LogEntry>) -> Unit, errorHandler: (Error) -> Unit)
    fun getLogEntriesSite(token: String, siteId: String, completionHandler: (List<LogEntry>) -> Unit, errorHandler: (Error) -> Unit)
    /**
     * Implementations inherit the null placeholder default and cannot declare their own default,
     * as Kotlin requires for overriding functions.
     */
    fun getImage(context: Context, url: String, imageView: ImageView, placeholder: Int? = null)
}
