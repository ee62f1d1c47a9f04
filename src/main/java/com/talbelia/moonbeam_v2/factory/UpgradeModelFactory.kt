/*
 * Hands the injected UpgradeRepository to UpgradeViewModel.getInstance when a ViewModelProvider
 * asks for that view model.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.UpgradeRepository
import com.talbelia.moonbeam_v2.viewmodel.UpgradeViewModel
import javax.inject.Inject

class UpgradeModelFactory @Inject constructor(private val upgradeRepository: UpgradeRepository) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // A supertype such as ViewModel also matches; any unrelated class throws
        // IllegalArgumentException.
        return if (modelClass.isAssignableFrom(UpgradeViewModel::class.java)) {
            UpgradeViewModel.getInstance(upgradeRepository) as T
        } else throw IllegalArgumentException(
            UpgradeViewModel::class.java.simpleName + " not found"
        )
    }
}
