/*
 * Serializable site settings: a history length plus five boolean flags naming required fields,
 * facility through run type.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class SiteSettings(
    val historyLength: Int,
    val requireFacility: Boolean,
    val requireLocation: Boolean,
    val requireRoom: Boolean,
    val requireRoomArea: Boolean,
    val requireRunType: Boolean
)
