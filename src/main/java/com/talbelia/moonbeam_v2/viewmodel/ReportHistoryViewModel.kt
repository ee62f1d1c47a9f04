/*
 * Turns the device and log entry held in Preferences into display strings for data binding;
 * setFromPreferences runs the base setup first, then fills every field, which stay empty until
 * then.
 */
package com.talbelia.moonbeam_v2.viewmodel

import androidx.databinding.ObservableField
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ReportHistoryViewModel private constructor(private val reportRepo: ReportRepository): UserViewModel() {

    var isLoading = ObservableField<Boolean>(false)
    var deviceName = ObservableField<String>("")

    var reportDate = ObservableField<String>("")
    var reportStart = ObservableField<String>("")
    var reportDuration = ObservableField<String>("")

    val error: ObservableField<String>
        get() = reportRepo.error()

    override fun setFromPreferences(preferences: Preferences) {
        super.setFromPreferences(preferences)

        // Throws a NullPointerException if no device is stored; a missing log entry or log time
        // fails the same way.
        deviceName.set(preferences.device!!.name)

        // Log times are stored as UTC ISO-8601 timestamps
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        // parse throws ParseException when logTime does not match the pattern.
        val logDate = sdf.parse(preferences.logEntry!!.logTime!!)

        val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        // These formats use the default time zone on a 12-hour clock, so 13:05 local shows as
        // 01:05 PM.
        val timeFormat = SimpleDateFormat("hh:mm a", Locale.US)

        reportStatus.set(preferences.logEntry!!.treatmentTerminationType)
        reportDate.set(dateFormat.format(logDate))
        reportStart.set(timeFormat.format(logDate))
        // A treatmentLength of 90 gives "90 sec".
        reportDuration.set("${preferences.logEntry!!.treatmentLength} sec")
    }

    var reportStatus = ObservableField<String>("")

    companion object : SingletonRepositoryHolder<ReportHistoryViewModel, ReportRepository>(::ReportHistoryViewModel)
}
