/*
 * Loads current or historic log entries for one device of a site through DeviceLogRepository.
 * isLoading is set before each request and cleared when the returned LiveData emits. deviceName is
 * an observable field for the view to bind to, and nothing in this class writes to it.
 */
package com.talbelia.moonbeam_v2.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import com.talbelia.moonbeam_v2.api.model.LogEntry
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder

class DeviceLogViewModel private constructor(private val deviceLogRepo: DeviceLogRepository) : UserViewModel() {
    fun getError(): ObservableField<String> {
        return deviceLogRepo.error()
    }

    var isLoading: ObservableField<Boolean> = ObservableField(false)
    var deviceName = ObservableField("")

    companion object : SingletonRepositoryHolder<DeviceLogViewModel, DeviceLogRepository>(::DeviceLogViewModel)

    fun getDeviceLogs(token: String, siteId: String, deviceId: String): LiveData<List<LogEntry>> {
        isLoading.set(true)

        val liveData = deviceLogRepo.getDeviceLogs(token, siteId, deviceId)
        // The observer has no lifecycle, so it keeps clearing isLoading on later emissions, and
        // each call adds another observer.
        liveData.observeForever { isLoading.set(false) }

        return liveData
    }

    fun getHistoricDeviceLogs(token: String, siteId: String, deviceId: String): LiveData<List<LogEntry>> {
        isLoading.set(true)
        // Follows the same loading pattern as getDeviceLogs but fetches through getDeviceHistory.
        val liveData = deviceLogRepo.getDeviceHistory(token, siteId, deviceId)
        liveData.observeForever { isLoading.set(false) }

        return liveData
    }
}
