/*
 * Kotlinx-serializable payload describing a new device; every one of its eight fields is a
 * required, non-null string.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class DeviceCreate(
    val siteId: String,
    val macAddress: String,
    val name: String,
    val bootloaderVersion: String,
    val appVersion: String,
    val assemblyNumber: String,
    val deviceTypeId: String,
    val serialNumber: String
)
