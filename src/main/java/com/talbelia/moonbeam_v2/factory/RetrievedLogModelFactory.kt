/*
 * Lets a ViewModelProvider obtain RetrievedLogViewModel through its getInstance with the two
 * injected repositories, not through a constructor call.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.viewmodel.RetrievedLogViewModel
import javax.inject.Inject

class RetrievedLogModelFactory @Inject constructor(private val reportRepository: ReportRepository,private val deviceLogRepository: DeviceLogRepository) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // True for RetrievedLogViewModel or any supertype such as ViewModel; every other class
        // throws IllegalArgumentException naming the view model.
        return if (modelClass.isAssignableFrom(RetrievedLogViewModel::class.java)) {
            RetrievedLogViewModel.getInstance(reportRepository,deviceLogRepository) as T
        } else throw IllegalArgumentException(
            RetrievedLogViewModel::class.java.simpleName + " not found"
        )
    }
}
