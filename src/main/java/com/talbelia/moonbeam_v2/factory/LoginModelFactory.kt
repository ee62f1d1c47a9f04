/*
 * Lets a ViewModelProvider build LoginViewModel. The @Inject constructor receives the
 * LoginRepository, and create passes it to LoginViewModel.getInstance.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.LoginRepository
import com.talbelia.moonbeam_v2.viewmodel.LoginViewModel
import javax.inject.Inject

class LoginModelFactory @Inject constructor(private val loginRepository: LoginRepository):
    ViewModelProvider.Factory{
    /**
     * isAssignableFrom passes for LoginViewModel or any of its supertypes, and the result is cast
     * unchecked to T. Any other class throws IllegalArgumentException naming LoginViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            LoginViewModel.getInstance(loginRepository) as T
        } else {
            throw IllegalArgumentException(LoginViewModel::class.java.simpleName +  " not found");
        }
    }
}
