/*
 * Uploads log entries through a shared API controller and reports the outcome as a
 * LiveData<Boolean>. Server error messages are joined into an observable error field. When an
 * upload fails or its success result is null, the same entries are passed to
 * Preferences.updateDirtyLogs for the caller's context. uploadLogEntry sends one entry as a
 * one-element list to the same controller call. Both methods run on one lazily created instance,
 * so the error field and the controller are shared by every caller.
 */
package com.talbelia.moonbeam_v2.api.repository

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import com.talbelia.moonbeam_v2.api.MoonBeamAPIController
import com.talbelia.moonbeam_v2.api.VolleyServiceController
import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import com.talbelia.moonbeam_v2.helper.Logger
import com.talbelia.moonbeam_v2.helper.Preferences

class ReportRepository private constructor() {

    companion object {
        var TAG: String = ReportRepository::class.java.simpleName
        val instance: ReportRepository by lazy { Holder.instance }
    }

    private object Holder {
        val instance = ReportRepository()
    }

    private val error: ObservableField<String> = ObservableField("")

    fun error(): ObservableField<String> {
        return error
    }

    /**
     * Public and mutable, so the controller can be replaced on the shared instance, and every
     * later upload uses the replacement.
     */
    var service= MoonBeamAPIController(VolleyServiceController())

    /**
     * Returns immediately. True is posted for a non-null success result and false on error, while
     * a null success result posts nothing.
     */
    fun uploadLogEntries(context: Context, token: String, logEntryCreates: List<LogEntryCreate>): MutableLiveData<Boolean> {
        Logger.verbose(TAG, "uploadLogEntries()")
        val data = MutableLiveData<Boolean>()

        service.postLogEntries(
            token,
            logEntryCreates,
            {
                if(it != null) {
                    data.postValue(true)
                }
                else{
                    // A null result posts no value, but the entries are still passed to
                    // updateDirtyLogs, as on error.
                    Preferences(context).updateDirtyLogs(logEntryCreates)
                }
            },
            {
                // Runs before the messages are assembled, so it happens even when properties is
                // empty.
                Preferences(context).updateDirtyLogs(logEntryCreates)
                // Messages of every property are concatenated one per line; an empty properties
                // map leaves the error as an empty string.
                var errorResult = ""
                for (entry in it.properties) {
                    var key = entry.key
                    var value = entry.value
                    Logger.error(TAG, "$key: $value")
                    for (message in value) {
                        errorResult += "$message\n"
                    }
                }

                data.postValue(false)
                this.error.set(errorResult)
            }
        )

        return data
    }

    /**
     * On failure or a null result, the lone entry itself, not a list, is passed to
     * updateDirtyLogs.
     */
    fun uploadLogEntry(context: Context, token: String, logEntryCreate: LogEntryCreate): MutableLiveData<Boolean> {
        Logger.verbose(TAG, "uploadLogEntry()")
        val data = MutableLiveData<Boolean>()

        service.postLogEntries(
            token,
            listOf(logEntryCreate),
            {
                if(it != null) {
                    data.postValue(true)
                }
                else{
                    Preferences(context).updateDirtyLogs(logEntryCreate)
                }
            },
            {
                Preferences(context).updateDirtyLogs(logEntryCreate)
                var errorResult = ""
                for (entry in it.properties) {
                    var key = entry.key
                    var value = entry.value
                    Logger.error(TAG, "$key: $value")
                    for (message in value) {
                        errorResult += "$message\n"
                    }
                }

                data.postValue(false)
                this.error.set(errorResult)
            }
        )

        return data
    }
}
