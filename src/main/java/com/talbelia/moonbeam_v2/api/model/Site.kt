/*
 * Holds one site record, with nested settings, that kotlinx.serialization can encode and decode.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so with default settings decoding needs every key present.
 */
@Serializable
data class Site(
    val name: String,
    val siteSettings: SiteSettings,
    val id: String,
    val timestamp: String,
    val modified: String?,
    val isDeleted: Boolean,
    val udf1: String?,
    val udf2: String?
)
