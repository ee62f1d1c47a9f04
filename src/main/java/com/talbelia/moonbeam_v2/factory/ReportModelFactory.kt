/*
 * Lets a ViewModelProvider build ReportViewModel. The @Inject constructor receives a
 * ReportRepository and a DeviceLogRepository, and create passes both to
 * ReportViewModel.getInstance in that order.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.viewmodel.ReportViewModel
import javax.inject.Inject

class ReportModelFactory @Inject constructor(private val reportRepository: ReportRepository,private val deviceLogRepository: DeviceLogRepository) :
    ViewModelProvider.Factory {
    /**
     * Accepts only ReportViewModel or a supertype of it, checked with isAssignableFrom, and casts
     * the result unchecked to T. Any other requested class throws IllegalArgumentException whose
     * message names ReportViewModel, not the class that was asked for.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ReportViewModel::class.java)) {
            ReportViewModel.getInstance(reportRepository,deviceLogRepository) as T;
        } else throw IllegalArgumentException(
            ReportViewModel::class.java.simpleName + " not found"
        )
    }
}
