/*
 * Sends a device relocation request, made of a site id and a device id, through a shared API
 * controller. The outcome comes back as a LiveData list of devices. Error text from a failed call
 * goes to a separate observable field that callers read on their own. A holder object creates the
 * single instance lazily, so the error field and the controller are shared by every caller of
 * relocateDevice.
 */
package com.talbelia.moonbeam_v2.api.repository

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talbelia.moonbeam_v2.api.MoonBeamAPIController
import com.talbelia.moonbeam_v2.api.VolleyServiceController
import com.talbelia.moonbeam_v2.api.model.Device
import com.talbelia.moonbeam_v2.api.model.DeviceRelocate
import com.talbelia.moonbeam_v2.helper.Logger

class RelocateRepository private constructor() {

    companion object {
        var TAG: String = RelocateRepository::class.java.simpleName
        /**
         * The lazy delegate defers touching the Holder until first access, so the single instance
         * is built on first use.
         */
        val instance: RelocateRepository by lazy { Holder.instance }
    }

    private object Holder {
        val instance = RelocateRepository()
    }

    /**
     * Overwritten by each failed request; a successful request leaves it unchanged.
     */
    private val error: ObservableField<String> = ObservableField("")

    fun error(): ObservableField<String> {
        return error
    }

    private var service= MoonBeamAPIController(VolleyServiceController())

    /**
     * Returns the LiveData at once, and one of the two callbacks fills it later; postValue lets
     * those callbacks run on any thread.
     */
    fun relocateDevice(token: String, context: Context, siteId: String, deviceId: String): LiveData<List<Device>> {
        Logger.verbose(TAG, "relocateDevice()")
        val data = MutableLiveData<List<Device>>()

        service.postDeviceRelocate(
            token,
            DeviceRelocate(siteId, deviceId),
            {
                // A null success result posts nothing, so observers get no update in that case.
                if(it != null) {
                    data.postValue(it)
                }
            },
            {
                // Each property maps to a collection of messages, which are joined one per line,
                // e.g. {siteId: [a, b]} gives "a\nb\n".
                var errorResult = ""
                for (entry in it.properties) {
                    var key = entry.key
                    var value = entry.value
                    Logger.error(TAG, "$key: $value")
                    for (message in value) {
                        errorResult += "$message\n"
                    }
                }

                // Null tells list observers that the call failed, which they can tell apart from
                // an empty list.
                data.postValue(null)
                this.error.set(errorResult)
            }
        )

        return data
    }
}
