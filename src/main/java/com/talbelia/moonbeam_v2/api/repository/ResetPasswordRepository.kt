/*
 * Sends a reset-password request through one shared repository and reports the outcome in two
 * ways: a new LiveData per call that receives true or false, and a shared error ObservableField
 * holding the collected error messages. resetPassword passes the request to the API controller
 * with a success callback and an error callback; the error callback flattens the messages in the
 * error's properties map into one newline-separated string.
 */
package com.talbelia.moonbeam_v2.api.repository

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talbelia.moonbeam_v2.api.MoonBeamAPIController
import com.talbelia.moonbeam_v2.api.VolleyServiceController
import com.talbelia.moonbeam_v2.api.model.Error
import com.talbelia.moonbeam_v2.api.model.SendResetPasswordEmail
import com.talbelia.moonbeam_v2.api.model.TokenResponse
import com.talbelia.moonbeam_v2.helper.Logger

class ResetPasswordRepository private constructor(){

    companion object{
        // repository singleton
        val instance : ResetPasswordRepository by lazy { Holder.INSTANCE }

        // tag for logging
        var TAG : String = ResetPasswordRepository::class.java.simpleName
    }

    private var response : TokenResponse? = null

    // error observable
    private val error = ObservableField<String>("")
    /**
     * The same field is shared by every call and is only written on failure, so after a later
     * success it still holds the last failure's text.
     */
    fun error() : ObservableField<String>{
        return error
    }


    // moonbeam service controller
    private var service = MoonBeamAPIController(VolleyServiceController())

    private object Holder { val INSTANCE = ResetPasswordRepository() }

    // resetPassword
    fun resetPassword(sendResetPasswordEmail: SendResetPasswordEmail) : LiveData<Boolean>{
        Logger.verbose(TAG, "resetPassword()")

        // A new LiveData per call, so each caller observes only the result of its own request.
        val data = MutableLiveData<Boolean>()
        service.postResetPassword(sendResetPasswordEmail,
            {
                // success
                if(it != null){
                    data.postValue(true)

                }
            },
            { error: Error ->
                // error
                var errorString = ""
                // Every message gets a trailing newline; properties {"email": ["invalid",
                // "taken"]} yield "invalid\ntaken\n".
                error.properties.forEach { (k, v) ->
                    Logger.error(TAG, "$k: $v")
                    v.forEach{
                        errorString = errorString + "$it\n"
                    }
                }

                // postValue hands the value to the main thread, so it can be called from whatever
                // thread runs this callback.
                data.postValue(false)
                this.error.set(errorString)
            }
        )

        return data
    }

}
