/*
 * Lets a ViewModelProvider build LoadingViewModel. The @Inject constructor receives the
 * DeviceRepository, and create passes it to LoadingViewModel.getInstance.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.DeviceRepository
import com.talbelia.moonbeam_v2.viewmodel.LoadingViewModel
import javax.inject.Inject

class LoadingModelFactory @Inject constructor(private val deviceRepository: DeviceRepository) :
    ViewModelProvider.Factory {
    /**
     * Accepts only LoadingViewModel or a supertype of it, checked with isAssignableFrom, and casts
     * the result unchecked to T. Other classes throw IllegalArgumentException naming
     * LoadingViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(LoadingViewModel::class.java)) {
            LoadingViewModel.getInstance(deviceRepository) as T;
        } else throw IllegalArgumentException(
            LoadingViewModel::class.java.simpleName + " not found"
        )
    }
}
