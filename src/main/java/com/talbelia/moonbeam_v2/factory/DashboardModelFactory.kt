/*
 * Lets a ViewModelProvider build DashboardViewModel. The @Inject constructor receives both a
 * DeviceRepository and a DeviceLogRepository, and create passes them to
 * DashboardViewModel.getInstance in that order.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.api.repository.DeviceRepository
import com.talbelia.moonbeam_v2.viewmodel.DashboardViewModel
import javax.inject.Inject

class DashboardModelFactory @Inject constructor(private val deviceRepository: DeviceRepository,private val deviceLogRepository: DeviceLogRepository) :
    ViewModelProvider.Factory {
    /**
     * Accepts only DashboardViewModel or a supertype of it, checked with isAssignableFrom, and
     * casts the result unchecked to T. Any other requested class throws IllegalArgumentException
     * with a message naming DashboardViewModel, not the requested class.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(DashboardViewModel::class.java)) {
            DashboardViewModel.getInstance(deviceRepository,deviceLogRepository) as T;
        } else throw IllegalArgumentException(
            DashboardViewModel::class.java.simpleName + " not found"
        )
    }
}
