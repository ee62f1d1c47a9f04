/*
 * Holds bindable report fields for one disinfection log, filled from a DisinfectionRecord, and
 * looks logs up by time among stored ones. It also forwards uploads and device log fetches to its
 * repositories. setFromPreferences fills only the device name, and setFromDisinfectionRecord fills
 * the four report fields. The token for each repository call is read from Preferences at call
 * time. Instances come only from the companion holder, since the constructor is private.
 */
package com.talbelia.moonbeam_v2.viewmodel

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.ble.MoonLogs
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.models.EditableLog
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class RetrievedLogReportViewModel private constructor(
        private val reportRepository: ReportRepository,
        private val deviceLogRepository: DeviceLogRepository
) : UserViewModel() {
    companion object : SingletonRepositoryHolder2<RetrievedLogReportViewModel, ReportRepository, DeviceLogRepository>(::RetrievedLogReportViewModel)

    var isLoading = ObservableField(false)

    var deviceName = ObservableField("")

    var reportStatus = ObservableField("")
    var reportDate = ObservableField("")
    var reportStart = ObservableField("")
    var reportDuration = ObservableField("")

    override fun setFromPreferences(preferences: Preferences) {
        super.setFromPreferences(preferences)
        deviceName.set(preferences.device!!.name)
    }

    fun uploadLogEntry(context: Context, logEntryCreate: LogEntryCreate): MutableLiveData<Boolean> = reportRepository
            .uploadLogEntry(context, Preferences(context).tokenResponse!!.token, logEntryCreate)

    /**
     * Dates are formatted in the device's default time zone, and the duration is the cycle time's
     * seconds value plus " sec", so 90 gives "90 sec".
     */
    fun setFromDisinfectionRecord(record: MoonLogs.DisinfectionRecord) {
        reportStatus.set(record.description)
        reportDate.set(SimpleDateFormat("MM/dd/yyyy", Locale.US).format(record.date))
        reportStart.set(SimpleDateFormat("hh:mm a", Locale.US).format(record.date))
        reportDuration.set("${record.getCycleTime().seconds} sec")
    }

    // Looks the log up among the saved logs first, then among the not yet uploaded ones.
    fun getSaved(context: Context, siteId: String, deviceId: String, date: Date?): EditableLog? {
        // Stored log times are parsed as UTC and compared with date as exact instants, so a time
        // one millisecond off matches nothing, and a null date never matches, giving null.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        deviceLogRepository.getSaved(siteId, deviceId)?.let { logs ->
            if (logs.any { dateFormat.parse(it.logTime) == date }) {
               return logs.first { dateFormat.parse(it.logTime) == date }.let { EditableLog(it) }
            }
        }
        // Reached when no saved list exists or none of it matches; dirty logs are filtered by site
        // and device as well as by time.
        return Preferences(context).dirtyLogs.find {
            it.siteId == siteId && it.deviceId == deviceId && dateFormat.parse(it.logTime) == date
        }?.let { EditableLog(it) }
    }

    fun initialize(context: Context, siteId: String, deviceId: String) {
        deviceLogRepository.getDeviceLogs(Preferences(context).tokenResponse!!.token, siteId, deviceId)
    }
}
