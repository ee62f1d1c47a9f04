/*
 * Lets a ViewModelProvider build DeviceLogViewModel. The @Inject constructor receives the
 * DeviceLogRepository, and create passes it to DeviceLogViewModel.getInstance.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.viewmodel.DeviceLogViewModel
import javax.inject.Inject

class DeviceLogModelFactory @Inject constructor(private val deviceLogRepository: DeviceLogRepository) :
    ViewModelProvider.Factory {
    /**
     * isAssignableFrom passes when the requested class is DeviceLogViewModel or one of its
     * supertypes. The instance is cast unchecked to T, and any other class throws
     * IllegalArgumentException naming DeviceLogViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(DeviceLogViewModel::class.java)) {
            DeviceLogViewModel.getInstance(deviceLogRepository) as T;
        } else throw IllegalArgumentException(
            DeviceLogViewModel::class.java.simpleName + " not found"
        )
    }
}
