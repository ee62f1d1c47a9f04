/*
 * Lets a ViewModelProvider build CommissionViewModel. The @Inject constructor receives the
 * CommissionRepository, and create passes it to CommissionViewModel.getInstance.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.CommissionRepository
import com.talbelia.moonbeam_v2.viewmodel.CommissionViewModel
import javax.inject.Inject

class CommissionModelFactory @Inject constructor(private val commissionRepository: CommissionRepository) :
    ViewModelProvider.Factory {
    /**
     * isAssignableFrom passes when the requested class is CommissionViewModel or one of its
     * supertypes. The result is cast unchecked to T, and any other class throws
     * IllegalArgumentException naming CommissionViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(CommissionViewModel::class.java)) {
            CommissionViewModel.getInstance(commissionRepository) as T;
        } else throw IllegalArgumentException(
            CommissionViewModel::class.java.simpleName + " not found"
        )
    }
}
