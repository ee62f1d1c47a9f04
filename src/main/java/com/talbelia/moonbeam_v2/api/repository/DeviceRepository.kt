/*
 * Wraps the device and model-tree API calls behind one shared repository instance. Each fetch
 * creates a fresh LiveData, hands success and failure callbacks to the API controller, and returns
 * the LiveData at once, before any result arrives. A non-null success result is saved to
 * Preferences, kept in a field and posted. A failure posts null and writes the joined error
 * messages into one ObservableField that both fetches share, so the latest failure replaces any
 * earlier text.
 */
package com.talbelia.moonbeam_v2.api.repository

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talbelia.moonbeam_v2.api.MoonBeamAPIController
import com.talbelia.moonbeam_v2.api.VolleyServiceController
import com.talbelia.moonbeam_v2.api.model.Device
import com.talbelia.moonbeam_v2.api.model.ModelTree
import com.talbelia.moonbeam_v2.helper.Logger
import com.talbelia.moonbeam_v2.helper.Preferences

/**
 * Device Repository
 *
 * creates the service, fetches data from the service and puts it into a live data object
 * in case of an error the error data is added to a ObservableField to the listener.
 *
 */
class DeviceRepository private constructor() {
    companion object {
        /**
         * Lazy delegation to the Holder object means the single instance is built on first access.
         */
        val INSTANCE: DeviceRepository by lazy { Holder.INSTANCE }

        var TAG: String = DeviceRepository::class.java.simpleName
    }

    private var deviceResponse: List<Device>? = null
    private var modelTreeResponse: ModelTree? = null
    /**
     * Shared by both fetch methods; callers observe it through error(), and a successful fetch
     * never clears it.
     */
    private var error = ObservableField("")
    private val service = MoonBeamAPIController(VolleyServiceController())

    private object Holder {
        val INSTANCE = DeviceRepository()
    }

    fun error() = error

    fun getDevices(context: Context, token: String): LiveData<List<Device>> {
        Logger.verbose(TAG, "getDevices()")
        val data = MutableLiveData<List<Device>>()
        service.getDevice(token, {
            // A null success result posts nothing, so observers get no update for that call.
            it?.let {
                Preferences(context).devices = it.toMutableList()
                deviceResponse = it
                data.postValue(it)
            }
        }) { error ->
            var err = ""
            // Every message in every entry is appended with its own trailing newline, so entries
            // email with "required" and name with "too long" give "required", newline, "too long",
            // newline.
            for ((key, value) in error.properties.entries) {
                Logger.error(TAG, "$key: $value")
                value.iterator().forEach {
                    err += "$it\n"
                }
            }
            data.postValue(null)
            this.error.set(err)
        }
        return data
    }

    fun getModelTree(context: Context, token: String): LiveData<ModelTree> {
        Logger.verbose(TAG, "getModelTree()")
        val data = MutableLiveData<ModelTree>()
        service.getModelTree(token, {
            it?.let {
                Preferences(context).modelTree = it
                modelTreeResponse = it
                data.postValue(it)
            }
        }) { error ->
            var err = ""
            for ((key, value) in error.properties.entries) {
                Logger.error(TAG, "$key: $value")
                value.iterator().forEach {
                    err += "$it\n"
                }
            }
            data.postValue(null)
            this.error.set(err)
        }
        return data
    }
}
