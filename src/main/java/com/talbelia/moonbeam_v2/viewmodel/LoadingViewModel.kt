/*
 * Wraps device repository calls for data binding: each fetch sets isLoading, takes LiveData from
 * the repository and attaches a permanent observer that clears the flag on every emission. The
 * error field reads through to the repository.
 */
package com.talbelia.moonbeam_v2.viewmodel

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.talbelia.moonbeam_v2.api.model.Device
import com.talbelia.moonbeam_v2.api.model.ModelTree
import com.talbelia.moonbeam_v2.api.repository.DeviceRepository
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder

class LoadingViewModel private constructor(private val deviceRepo: DeviceRepository): ViewModel() {

    var isLoading = ObservableField<Boolean>(false)

    /**
     * Not cached; every read calls the repository's error().
     */
    val error: ObservableField<String>
        get() = deviceRepo.error()

    fun getDevices(context: Context, token: String): LiveData<List<Device>> {
        isLoading.set(true)
        val data = deviceRepo.getDevices(context, token)
        // Clear the loading flag once the repository delivers a result
        data.observeForever {
            isLoading.set(false)
        }
        return data
    }

    fun getModelTree(context: Context, token: String): LiveData<ModelTree> {
        isLoading.set(true)
        val data = deviceRepo.getModelTree(context, token)
        data.observeForever {
            isLoading.set(false)
        }
        return data
    }

    /**
     * The constructor is private, so instances come only through this companion, which is given
     * the constructor reference.
     */
    companion object: SingletonRepositoryHolder<LoadingViewModel, DeviceRepository>(::LoadingViewModel)
}
