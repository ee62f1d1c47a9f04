/*
 * Posts a DeviceCreate through service.postDevice from a lazily built singleton and reports the
 * outcome two ways: a LiveData that gets the returned device list, or null on failure, and an
 * observable field holding the failure's messages.
 */
package com.talbelia.moonbeam_v2.api.repository

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talbelia.moonbeam_v2.api.MoonBeamAPIController
import com.talbelia.moonbeam_v2.api.VolleyServiceController
import com.talbelia.moonbeam_v2.api.model.Device
import com.talbelia.moonbeam_v2.api.model.DeviceCreate
import com.talbelia.moonbeam_v2.api.model.Error
import com.talbelia.moonbeam_v2.helper.Logger

@Suppress("SpellCheckingInspection")
class CommissionRepository private constructor() {
    private val error: ObservableField<String> = ObservableField("")
    var service: MoonBeamAPIController = MoonBeamAPIController(VolleyServiceController())

    companion object {
        var TAG: String = CommissionRepository::class.java.simpleName

        // Delegates to Holder, so the single instance is created on first access; the private
        // constructor prevents any other instance.
        val instance: CommissionRepository by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = CommissionRepository()
    }

    fun error(): ObservableField<String> = error

    fun commissionDevice(context: Context, token: String, commissionDevice: DeviceCreate): LiveData<List<Device>> {
        Logger.verbose(TAG, "commissionDevice()")

        val data: MutableLiveData<List<Device>> = MutableLiveData()

        // The LiveData is returned before the request finishes; the callbacks fill it later, and a
        // null success list leaves it unset.
        service.postDevice(token, commissionDevice, { it: List<Device>? ->
            if (it != null) {
                data.postValue(it)
            }
        }, { it: Error ->
            // Collect every property error message, one per line
            var message = ""
            for ((key, value) in it.properties) {
                Logger.error(TAG, "$key: $value")
                for (s: String in value) {
                    message += "$s\n"
                }
            }
            // Observers get null as the failure signal while error holds every message, e.g.
            // properties {email: [a, b]} gives "a" and "b", each followed by a newline.
            data.postValue(null)
            error.set(message)
        })
        return data
    }
}
