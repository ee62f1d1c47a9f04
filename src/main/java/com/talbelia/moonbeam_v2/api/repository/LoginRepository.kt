package com.talbelia.moonbeam_v2.api.repository

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talbelia.moonbeam_v2.api.MoonBeamAPIController
import com.talbelia.moonbeam_v2.api.VolleyServiceController
import com.talbelia.moonbeam_v2.api.model.TokenResponse
import com.talbelia.moonbeam_v2.api.model.UserLogin
import com.talbelia.moonbeam_v2.helper.Logger
import com.talbelia.moonbeam_v2.helper.Preferences

/**
 * Login Repository
 *
 * creates a cache for recently used tokens
 * creates the service, fetches data from the service and puts it into a live data object
 * in case of an error the error data is added to a ObservableField to the listener.
 *
 */
class LoginRepository private constructor() : CachedRepository<String, TokenResponse>() {
    /**
     * As in DeviceRepository, the Holder object builds the single instance lazily on first access.
     */
    companion object {
        val instance: LoginRepository by lazy { Holder.INSTANCE }

        var TAG: String = LoginRepository::class.java.simpleName
    }

    var response: TokenResponse? = null
    /**
     * Reused across logins, so it keeps only the most recent failure text.
     */
    private var error = ObservableField("")
    private val service: MoonBeamAPIController = MoonBeamAPIController(VolleyServiceController())

    private object Holder {
        val INSTANCE = LoginRepository()
    }

    fun error() = error

    /**
     * Only the email is logged. A null result posts nothing; a failure posts null and then sets
     * the error text.
     */
    fun login(context: Context, userLogin: UserLogin): LiveData<TokenResponse> {
        Logger.verbose(
            TAG,
            "login(${userLogin.email})"
        )
        val data = MutableLiveData<TokenResponse>()

        service.login(userLogin, {
            it?.let {
                Preferences(context).tokenResponse = it
                response = it
                data.postValue(it)
                // Caches the token under the user's email after it is saved and posted.
                put(userLogin.email, it)
            }
        }) { error ->
            var err = ""
            // Every message becomes its own line, e.g. values ["a", "b"] give "a\nb\n".
            for ((key, value) in error.properties.entries) {
                Logger.error(TAG, "$key: $value")
                value.iterator().forEach {
                    err += "$it\n"
                }
            }
            data.postValue(null)
            this.error.set(err)
        }
        return data
    }
}
