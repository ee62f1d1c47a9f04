/*
 * Holds one serializable location record: name, id, timestamp text, a nullable modified value and
 * extra fields, and a deletion flag.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class Location(
    val name: String,
    val id: String,
    val timestamp: String,
    val modified: String?,
    val isDeleted: Boolean,
    val udf1: String?,
    val udf2: String?
)
