/*
 * Holds a loading flag and forwards error reads to the upgrade repository; as a UserViewModel it
 * also carries the company, site and user name fields.
 */
package com.talbelia.moonbeam_v2.viewmodel

import androidx.databinding.ObservableField

import com.talbelia.moonbeam_v2.api.repository.UpgradeRepository
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder

class UpgradeViewModel private constructor(private val upgradeRepo: UpgradeRepository) : UserViewModel() {

    companion object : SingletonRepositoryHolder<UpgradeViewModel, UpgradeRepository>(::UpgradeViewModel)

    var isLoading = ObservableField(false)
    val error: ObservableField<String>
        get() = upgradeRepo.error()
}
