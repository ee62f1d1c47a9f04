/*
 * Exposes the device name and one treatment log's status, date, start time and duration as
 * observable fields for data binding, filled from stored preferences, and forwards log uploads and
 * device log fetches to its two repositories. The constructor is private, so instances come only
 * from the companion holder, which receives a reference to it. Each repository call reads the auth
 * token afresh from a new Preferences object.
 */
package com.talbelia.moonbeam_v2.viewmodel

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder2
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class ReportViewModel private constructor(
    private val reportRepo: ReportRepository,
    private val deviceLogRepository: DeviceLogRepository
) : UserViewModel() {

    companion object : SingletonRepositoryHolder2<ReportViewModel, ReportRepository, DeviceLogRepository>(::ReportViewModel)

    var isLoading: ObservableField<Boolean> = ObservableField(false)
    var deviceName: ObservableField<String> = ObservableField("")

    var reportStatus: ObservableField<String> = ObservableField("")
    var reportDate: ObservableField<String> = ObservableField("")
    var reportStart: ObservableField<String> = ObservableField("")
    var reportDuration: ObservableField<String> = ObservableField("")

    fun getError() = reportRepo.error()

    /**
     * Throws NullPointerException when no token response is stored, so callers need a signed-in
     * session first.
     */
    fun uploadLogEntry(context: Context, logEntryCreate: LogEntryCreate): MutableLiveData<Boolean> = reportRepo.uploadLogEntry(context, Preferences(context).tokenResponse!!.token, logEntryCreate)

    fun initialize(context: Context, siteId: String, deviceId: String) {
        deviceLogRepository.getDeviceLogs(Preferences(context).tokenResponse!!.token, siteId, deviceId)
    }

    override fun setFromPreferences(preferences: Preferences) {
        super.setFromPreferences(preferences)
        // A missing device, log entry or log time throws NullPointerException, and a log time not
        // matching the pattern throws ParseException.
        deviceName.set(preferences.device!!.name)
        // The log time is parsed as UTC, but the display formats below use the device's default
        // zone, so a log at 14:00 UTC shows as 04:00 PM on a UTC+2 device.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = dateFormat.parse(preferences.logEntry!!.logTime!!)

        val displayDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        val timeFormat = SimpleDateFormat("hh:mm a", Locale.US)

        reportStatus.set(preferences.logEntry!!.treatmentTerminationType)
        reportDate.set(displayDateFormat.format(date))
        reportStart.set(timeFormat.format(date))
        reportDuration.set("${preferences.logEntry!!.treatmentLength} sec")
    }
}
