/*
 * Holds one serializable run type record, with its site, name, udf fields, id, timestamps and
 * deletion flag.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so under default decoding settings every key must be present, even
 * for nullable fields.
 */
@Serializable
data class RunType(
    val siteId: String,
    val name: String,
    val udf1: String?,
    val udf2: String?,
    val id: String,
    val timestamp: String,
    val modified: String?,
    val isDeleted: Boolean
)
