/*
 * Exposes login to the UI with an observable loading flag: login marks it true, obtains
 * LiveData<TokenResponse> from the repository and clears the flag when that LiveData emits.
 */
package com.talbelia.moonbeam_v2.viewmodel

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.talbelia.moonbeam_v2.api.model.TokenResponse
import com.talbelia.moonbeam_v2.api.model.UserLogin
import com.talbelia.moonbeam_v2.api.repository.LoginRepository
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder

class LoginViewModel private constructor(private val loginRepo: LoginRepository): ViewModel() {

    var isLoading = ObservableField<Boolean>(false)

    val error: ObservableField<String>
        get() = loginRepo.error()

    fun login(context: Context, userLogin: UserLogin): LiveData<TokenResponse> {
        isLoading.set(true)
        val data = loginRepo.login(context, userLogin)
        // observeForever is not tied to a lifecycle, and if the LiveData already holds a value the
        // flag clears at once.
        data.observeForever {
            isLoading.set(false)
        }
        return data
    }

    companion object:
        SingletonRepositoryHolder<LoginViewModel, LoginRepository>(::LoginViewModel)

}
