/*
 * Exposes the commission repository's error field and its device-commissioning call to the view.
 * The constructor is private, so instances can only come from the SingletonRepositoryHolder
 * companion, which is given a CommissionRepository.
 */
package com.talbelia.moonbeam_v2.viewmodel

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import com.talbelia.moonbeam_v2.api.model.Device
import com.talbelia.moonbeam_v2.api.model.DeviceCreate
import com.talbelia.moonbeam_v2.api.repository.CommissionRepository
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder

class CommissionViewModel private constructor(private val commissionRepo: CommissionRepository) : UserViewModel() {
    fun getError(): ObservableField<String> {
        return commissionRepo.error()
    }

    /**
     * Nothing in this class changes isLoading after it starts as false.
     */
    var isLoading: ObservableField<Boolean> = ObservableField(false)

    companion object : SingletonRepositoryHolder<CommissionViewModel, CommissionRepository>(::CommissionViewModel)

    /**
     * Passes the request straight through and returns the repository's LiveData of devices.
     */
    fun commissionDevice(context: Context, token: String, commissionDevice: DeviceCreate): LiveData<List<Device>> {
        return commissionRepo.commissionDevice(context, token, commissionDevice)
    }
}
