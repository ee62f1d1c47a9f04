/*
 * Holds one lazily created UpgradeRepository with an error ObservableField that starts empty and
 * an API controller built over Volley; nothing here sends a request or writes the error.
 */
package com.talbelia.moonbeam_v2.api.repository

import androidx.databinding.ObservableField
import com.talbelia.moonbeam_v2.api.MoonBeamAPIController
import com.talbelia.moonbeam_v2.api.VolleyServiceController

class UpgradeRepository private constructor(){
    companion object{
        // repository singleton
        val instance : UpgradeRepository by lazy { Holder.INSTANCE }

        // tag for logging
        var TAG : String = UpgradeRepository::class.java.simpleName
    }

    private val error = ObservableField<String>("")
    fun error() : ObservableField<String>{
        return error
    }

    private object Holder { val INSTANCE = UpgradeRepository() }
    /**
     * A public var, so callers can replace the controller used by the shared instance.
     */
    var service = MoonBeamAPIController(VolleyServiceController())
}
