/*
 * Serializable record of one treatment run log: ids placing it by enterprise, site, room and
 * device, sensor statuses, run length, and a check for time-based completion.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class LogEntry(
    val userId: String?,
    val enterpriseId: String?,
    val companyId: String?,
    val siteId: String?,
    var facilityId: String?,
    var locationId: String?,
    var roomId: String?,
    val deviceId: String?,
    var roomAreaId: String?,
    var runTypeId: String?,
    val logTime: String?,
    val treatmentTerminationType: String,
    val baseStatus: String,
    val coverStatus: String,
    val sentry1Status: String,
    val sentry2Status: String,
    val treatmentLength: Int,
    var completed: Boolean?,
    val id: String,
    val timestamp: String,
    val modified: String?,
    val isDeleted: Boolean
) {
    /**
     * Exact, case-sensitive string match on the termination type; any other text or casing yields
     * false.
     */
    fun isRunTimeComplete(): Boolean {
        return treatmentTerminationType == "Run Time Complete"
    }
}
