/*
 * Holds one device record as immutable values, with nullable strings for the dates, user fields
 * and modification stamp that may be absent.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so decoding with default settings fails when any key is
 * missing, including the nullable ones.
 */
@Serializable
data class Device(
    val deviceTypeId: String,
    val enterpriseId: String,
    val siteId: String,
    val serialNumber: String,
    val macAddress: String,
    val name: String,
    val goLiveDate: String?,
    val warrantyExpirationDate: String?,
    val bootloaderVersion: String,
    val appVersion: String,
    val assemblyNumber: String,
    val lastSeen: String,
    val udf1: String?,
    val udf2: String?,
    val id: String,
    val timestamp: String,
    val modified: String?,
    val isDeleted: Boolean
)
