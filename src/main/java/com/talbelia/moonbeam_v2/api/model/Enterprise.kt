/*
 * Serializable enterprise record; modified, udf1 and udf2 accept null, and both timestamps stay
 * plain strings.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class Enterprise(
    val name: String,
    val id: String,
    val timestamp: String,
    val modified: String?,
    val isDeleted: Boolean,
    val udf1: String?,
    val udf2: String?
)
