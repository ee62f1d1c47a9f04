/*
 * Lets a ViewModelProvider build ReportHistoryViewModel. The @Inject constructor receives the
 * ReportRepository, and create passes it to ReportHistoryViewModel.getInstance.
 */
package com.talbelia.moonbeam_v2.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.viewmodel.ReportHistoryViewModel
import javax.inject.Inject

class ReportHistoryModelFactory @Inject constructor(private val reportRepository: ReportRepository) :
    ViewModelProvider.Factory {
    /**
     * isAssignableFrom passes when the requested class is ReportHistoryViewModel or one of its
     * supertypes. The result is cast unchecked to T, and any other class throws
     * IllegalArgumentException naming ReportHistoryViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ReportHistoryViewModel::class.java)) {
            ReportHistoryViewModel.getInstance(reportRepository) as T;
        } else throw IllegalArgumentException(
            ReportHistoryViewModel::class.java.simpleName + " not found"
        )
    }
}
