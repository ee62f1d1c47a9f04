/*
 * Company record that kotlinx.serialization can encode and decode; only modified, udf1 and udf2
 * accept null.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class Company(
    val name: String,
    val address: String,
    val salesRepresentative: String,
    val id: String,
    val timestamp: String,
    val modified: String?,
    val isDeleted: Boolean,
    val udf1: String?,
    val udf2: String?
)
