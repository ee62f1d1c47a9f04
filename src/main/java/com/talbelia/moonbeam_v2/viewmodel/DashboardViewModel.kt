/*
 * Backs the dashboard. It loads the device list through DeviceRepository and keeps isLoading true
 * until that LiveData emits. It can also start a device-log request through DeviceLogRepository.
 * The constructor is private, so instances come from the two-repository companion holder.
 */
package com.talbelia.moonbeam_v2.viewmodel

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import com.talbelia.moonbeam_v2.api.model.Device
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.api.repository.DeviceRepository
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder2

class DashboardViewModel private constructor(private val deviceRepo: DeviceRepository, private val deviceLogRepository: DeviceLogRepository) : UserViewModel() {
    fun getError(): ObservableField<String> {
        return deviceRepo.error()
    }

    var isLoading: ObservableField<Boolean> = ObservableField(false)

    companion object : SingletonRepositoryHolder2<DashboardViewModel, DeviceRepository, DeviceLogRepository>(::DashboardViewModel)

    fun getDevices(context: Context, token: String): LiveData<List<Device>> {
        isLoading.set(true)

        val liveData = deviceRepo.getDevices(context, token)
        // The observer is registered without a lifecycle. It sets isLoading to false on every
        // emission, including later ones, and each call adds another observer.
        liveData.observeForever { isLoading.set(false) }

        return liveData
    }

    fun initialize(context: Context, siteId: String, deviceId: String) {
        // The token comes from stored Preferences, so tokenResponse must already be saved or the
        // !! throws.
        deviceLogRepository.getDeviceLogs(Preferences(context).tokenResponse!!.token, siteId, deviceId)
    }
}
