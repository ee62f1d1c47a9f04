/*
 * Serializable payload pairing a site ID with a device ID; both are required, non-null strings.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class DeviceRelocate(
    val siteId: String,
    val deviceId: String
)
