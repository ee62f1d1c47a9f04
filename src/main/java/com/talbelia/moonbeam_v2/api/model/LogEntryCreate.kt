/*
 * Holds the serializable data for creating a log entry: the scope identifiers, run type,
 * completion flag and device may be null, while log time, status strings and treatment length are
 * required.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

/**
 * None of the properties has a default, so a constructor call must pass every one, giving null
 * explicitly where an identifier is absent.
 */
@Serializable
data class LogEntryCreate(
    val userId: String?,
    val enterpriseId: String?,
    val companyId: String?,
    val siteId: String?,
    val facilityId: String?,
    val locationId: String?,
    val roomId: String?,
    val roomAreaId: String?,
    val runTypeId: String?,
    val completed: Boolean?,
    val deviceId: String?,

    val logTime: String,
    val treatmentTerminationType: String,
    val baseStatus: String,
    val coverStatus: String,
    val sentry1Status: String,
    val sentry2Status: String,
    val treatmentLength: Int
)
