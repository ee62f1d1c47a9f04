/*
 * Holds one lazily created SiteSelectionRepository with an error ObservableField that starts empty
 * and an API controller built over Volley; nothing here sends a request or writes the error.
 */
package com.talbelia.moonbeam_v2.api.repository

import androidx.databinding.ObservableField
import com.talbelia.moonbeam_v2.api.MoonBeamAPIController
import com.talbelia.moonbeam_v2.api.VolleyServiceController

class SiteSelectionRepository private constructor(){

    companion object{
        // repository singleton
        val instance : SiteSelectionRepository by lazy { Holder.INSTANCE }

        // tag for logging
        var TAG : String = SiteSelectionRepository::class.java.simpleName
    }

    private val error = ObservableField<String>("")
    fun error() : ObservableField<String>{
        return error
    }

    private object Holder { val INSTANCE = SiteSelectionRepository() }
    /**
     * A public var, so callers can swap the controller this single shared instance uses.
     */
    var service = MoonBeamAPIController(VolleyServiceController())
}
