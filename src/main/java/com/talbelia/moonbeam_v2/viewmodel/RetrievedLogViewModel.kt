/*
 * Turns a device's saved logs into UTC dates sorted newest first, and passes the stored user token
 * from Preferences to the repositories that fetch device logs and upload log entries.
 */
package com.talbelia.moonbeam_v2.viewmodel

import android.content.Context

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData

import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class RetrievedLogViewModel private constructor(private val reportRepository: ReportRepository, private val deviceLogRepository: DeviceLogRepository) : UserViewModel() {

    companion object : SingletonRepositoryHolder2<RetrievedLogViewModel, ReportRepository, DeviceLogRepository>(::RetrievedLogViewModel)

    var isLoading = ObservableField(false)

    var deviceName = ObservableField("")

    fun getTakenTimestamps(siteId: String, deviceId: String): List<Date> {
        val takenTimestamps = mutableListOf<Date>()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US)

        /**
         * The trailing 'Z' is quoted, so it is matched as a literal letter and not parsed as a
         * zone; without the UTC setting the times would be read in the device's default zone.
         */
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")

        /**
         * A null result from getSaved leaves the list empty, and a logTime that does not match the
         * pattern makes parse throw.
         */
        deviceLogRepository.getSaved(siteId, deviceId)?.let { logs ->
            takenTimestamps.addAll(logs.map { dateFormat.parse(it.logTime) })
        }
        /**
         * Descending order puts the latest log time first.
         */
        takenTimestamps.sortDescending()
        return takenTimestamps
    }

    fun uploadLogEntries(context: Context, logEntryCreates: List<LogEntryCreate>): LiveData<Boolean> {
        return reportRepository.uploadLogEntries(context,Preferences(context).tokenResponse!!.token, logEntryCreates)
    }

    fun initialize(context: Context, siteId: String, deviceId: String) {
        val userToken = Preferences(context).tokenResponse!!.token
        deviceLogRepository.getDeviceLogs(userToken, siteId, deviceId)
    }
}
