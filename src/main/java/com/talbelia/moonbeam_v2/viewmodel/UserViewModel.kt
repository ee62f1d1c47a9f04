/*
 * Base view model with observable company, site and user name fields, filled from stored
 * preferences.
 */
package com.talbelia.moonbeam_v2.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

import com.talbelia.moonbeam_v2.helper.Preferences

abstract class UserViewModel : ViewModel() {

    var companyName = ObservableField("")
    var siteName = ObservableField("")
    var usersName = ObservableField("")

    /**
     * Throws when company, site or token is missing; first and last name are joined with a space.
     */
    open fun setFromPreferences(preferences: Preferences) {
        companyName.set(preferences.selectedCompany!!.name)
        siteName.set(preferences.selectedSite!!.name)
        usersName.set("${preferences.tokenResponse!!.user.firstName} ${preferences.tokenResponse!!.user.lastName}")
    }
}
