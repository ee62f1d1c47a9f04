/*
 * Lets a ViewModelProvider build RelocateViewModel. The @Inject constructor receives the
 * RelocateRepository, and create passes it to RelocateViewModel.getInstance.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.RelocateRepository
import com.talbelia.moonbeam_v2.viewmodel.RelocateViewModel
import javax.inject.Inject

class RelocateModelFactory @Inject constructor(private val relocateRepository: RelocateRepository) :
    ViewModelProvider.Factory {
    /**
     * Accepts only RelocateViewModel or a supertype of it, checked with isAssignableFrom, and
     * casts the instance unchecked to T. Other classes throw IllegalArgumentException naming
     * RelocateViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(RelocateViewModel::class.java)) {
            RelocateViewModel.getInstance(relocateRepository) as T;
        } else throw IllegalArgumentException(
            RelocateViewModel::class.java.simpleName + " not found"
        )
    }
}
