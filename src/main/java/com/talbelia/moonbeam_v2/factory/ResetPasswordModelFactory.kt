/*
 * Lets a ViewModelProvider build ResetPasswordViewModel. The @Inject constructor receives the
 * ResetPasswordRepository, and create passes it to ResetPasswordViewModel.getInstance.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.ResetPasswordRepository
import com.talbelia.moonbeam_v2.viewmodel.ResetPasswordViewModel
import javax.inject.Inject

class ResetPasswordModelFactory @Inject constructor(private val resetPasswordRepository: ResetPasswordRepository) :
    ViewModelProvider.Factory {
    /**
     * isAssignableFrom passes when the requested class is ResetPasswordViewModel or one of its
     * supertypes. The instance is cast unchecked to T, and any other class throws
     * IllegalArgumentException naming ResetPasswordViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ResetPasswordViewModel::class.java)) {
            ResetPasswordViewModel.getInstance(resetPasswordRepository) as T;
        } else throw IllegalArgumentException(
            ResetPasswordViewModel::class.java.simpleName + " not found"
        )
    }
}
