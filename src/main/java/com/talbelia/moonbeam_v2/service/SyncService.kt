package com.talbelia.moonbeam_v2.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.helper.Preferences

/**
 * Sends the log entries whose upload failed (Preferences.dirtyLogs) and drops those that were
 * sent. Stops when none are left, there is no token, or the upload is answered.
 */
class SyncService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val preferences = Preferences(this)
        val token = preferences.tokenResponse?.token
        val unsent = preferences.dirtyLogs
        if (token == null || unsent.isEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        ReportRepository.instance.uploadLogEntries(this, token, unsent).observeForever { sent ->
            if (sent) {
                preferences.dirtyLogs = preferences.dirtyLogs - unsent.toSet()
            }
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }
}
