/*
 * A serializable, mutable record of one treatment log's fields, built from either a LogEntry or a
 * LogEntryCreate. Both secondary constructors pass values positionally into the primary
 * constructor. The one helper classifies a log by its termination type.
 */
package com.talbelia.moonbeam_v2.models

import com.talbelia.moonbeam_v2.api.model.LogEntry
import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import kotlinx.serialization.Serializable

/**
 * Every property is a var and is part of the data class's equals, hashCode and copy. Only the
 * termination type, the four status strings and treatmentLength are non-null, so both sources must
 * supply values for them.
 */
@Serializable
data class EditableLog(
        var userId: String?,
        var enterpriseId: String?,
        var companyId: String?,
        var siteId: String?,
        var facilityId: String?,
        var locationId: String?,
        var roomId: String?,
        var deviceId: String?,
        var roomAreaId: String?,
        var runTypeId: String?,
        var logTime: String?,
        var treatmentTerminationType: String,
        var baseStatus: String,
        var coverStatus: String,
        var sentry1Status: String,
        var sentry2Status: String,
        var treatmentLength: Int,
        var completed: Boolean?,
        var id: String?,
        var timestamp: String?,
        var modified: String?
) {
    /**
     * Arguments are positional and most share the type String?, so reordering the primary
     * constructor's parameters would silently misassign fields without a compile error.
     */
    constructor(logEntry: LogEntry) :this(
            logEntry.userId,
            logEntry.enterpriseId,
            logEntry.companyId,
            logEntry.siteId,
            logEntry.facilityId,
            logEntry.locationId,
            logEntry.roomId,
            logEntry.deviceId,
            logEntry.roomAreaId,
            logEntry.runTypeId,
            logEntry.logTime,
            logEntry.treatmentTerminationType,
            logEntry.baseStatus,
            logEntry.coverStatus,
            logEntry.sentry1Status,
            logEntry.sentry2Status,
            logEntry.treatmentLength,
            logEntry.completed,
            logEntry.id,
            logEntry.timestamp,
            logEntry.modified

            )
    /**
     * The three trailing nulls fill id, timestamp and modified, so an instance built this way has
     * none of them set.
     */
    constructor(logEntryCreate: LogEntryCreate) :this(
            logEntryCreate.userId,
            logEntryCreate.enterpriseId,
            logEntryCreate.companyId,
            logEntryCreate.siteId,
            logEntryCreate.facilityId,
            logEntryCreate.locationId,
            logEntryCreate.roomId,
            logEntryCreate.deviceId,
            logEntryCreate.roomAreaId,
            logEntryCreate.runTypeId,
            logEntryCreate.logTime,
            logEntryCreate.treatmentTerminationType,
            logEntryCreate.baseStatus,
            logEntryCreate.coverStatus,
            logEntryCreate.sentry1Status,
            logEntryCreate.sentry2Status,
            logEntryCreate.treatmentLength,
            logEntryCreate.completed,
            null,
            null,
            null
    )

    fun isRunTimeComplete(): Boolean {
        // An exact, case-sensitive match, so "run time complete" or a value with trailing spaces
        // returns false.
        return  treatmentTerminationType == "Run Time Complete"
    }
}
