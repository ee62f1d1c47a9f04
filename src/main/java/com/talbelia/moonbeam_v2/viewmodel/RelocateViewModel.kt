/*
 * Forwards a device relocation to the repository and tracks progress in isLoading, which is
 * cleared each time the returned device list LiveData emits.
 */
package com.talbelia.moonbeam_v2.viewmodel

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.talbelia.moonbeam_v2.api.model.Device
import com.talbelia.moonbeam_v2.api.repository.RelocateRepository
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder

class RelocateViewModel private constructor(private val relocateRepo: RelocateRepository) : ViewModel() {

    var isLoading = ObservableField<Boolean>(false)

    val error: ObservableField<String>
        get() = relocateRepo.error()

    fun relocateDevice(token: String, context: Context, siteId: String, deviceId: String): LiveData<List<Device>> {
        isLoading.set(true)
        // Arguments are passed through unchanged, token before context, unlike the other view
        // models' fetch methods.
        val data = relocateRepo.relocateDevice(token, context, siteId, deviceId)
        data.observeForever {
            isLoading.set(false)
        }
        return data
    }

    /**
     * Instances come only through this companion, since the constructor is private.
     */
    companion object : SingletonRepositoryHolder<RelocateViewModel, RelocateRepository>(::RelocateViewModel)

}
