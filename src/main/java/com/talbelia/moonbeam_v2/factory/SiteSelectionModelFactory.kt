/*
 * Supplies SiteSelectionViewModel to a ViewModelProvider through its getInstance, using the
 * injected site-selection repository.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.SiteSelectionRepository
import com.talbelia.moonbeam_v2.viewmodel.SiteSelectionViewModel
import javax.inject.Inject

class SiteSelectionModelFactory @Inject constructor(private val siteSelectionRepository: SiteSelectionRepository) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Matches the view model class or a supertype of it; other classes end in
        // IllegalArgumentException with the view model's simple name.
        return if (modelClass.isAssignableFrom(SiteSelectionViewModel::class.java)) {
            SiteSelectionViewModel.getInstance(siteSelectionRepository) as T
        } else throw IllegalArgumentException(
            SiteSelectionViewModel::class.java.simpleName + " not found"
        )
    }
}
