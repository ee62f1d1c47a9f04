/*
 * Exposes a loading flag and the site selection repository's error field for data binding;
 * instances are built only through the companion, since the constructor is private.
 */
package com.talbelia.moonbeam_v2.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

import com.talbelia.moonbeam_v2.api.repository.SiteSelectionRepository
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder

class SiteSelectionViewModel private constructor(private val siteSelectionRepo: SiteSelectionRepository) : ViewModel() {

    companion object: SingletonRepositoryHolder<SiteSelectionViewModel, SiteSelectionRepository>(::SiteSelectionViewModel)

    var isLoading = ObservableField(false)
    val error: ObservableField<String>
        get() = siteSelectionRepo.error()
}
