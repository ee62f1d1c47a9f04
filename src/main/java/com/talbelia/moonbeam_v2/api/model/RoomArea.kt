/*
 * Holds one serializable room area record, tied to a company and site, with a soft-delete flag.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

/**
 * The non-nullable fields have no defaults, so decoding input that lacks any of them fails.
 */
@Serializable
data class RoomArea(
    val value: String,
    val companyId: String,
    val siteId:String,
    val udf1: String?,
    val udf2: String?,
    val id: String,
    val timestamp: String,
    val modified:String?,
    val isDeleted:Boolean
)
