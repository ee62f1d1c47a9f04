/*
 * Passes a reset-password email request straight to the repository given to its private
 * constructor and returns that repository's LiveData for the caller to observe; instances come
 * only from the companion holder.
 */
package com.talbelia.moonbeam_v2.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.talbelia.moonbeam_v2.api.model.SendResetPasswordEmail
import com.talbelia.moonbeam_v2.api.repository.ResetPasswordRepository
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder

class ResetPasswordViewModel private constructor(
    private val resetPasswordRepo: ResetPasswordRepository
) : ViewModel() {

    companion object : SingletonRepositoryHolder<ResetPasswordViewModel, ResetPasswordRepository>(::ResetPasswordViewModel)

    fun resetPassword(sendResetPasswordEmail: SendResetPasswordEmail): LiveData<Boolean> = resetPasswordRepo.resetPassword(sendResetPasswordEmail)
}
