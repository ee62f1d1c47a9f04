/*
 * Holds one user record as an immutable data class that kotlinx.serialization can encode and
 * decode, with nullable properties for values that may be absent.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

/**
 * No property has a default value, so under default Json settings every key, nullable ones
 * included, must appear in the input or decoding throws.
 */
@Serializable
data class User(
    val enterpriseId: String?,
    val defaultLocationId: String?,
    val defaultDeviceId: String?,
    val firstName: String,
    val lastName: String,
    val email: String,
    val emailConfirmed: Boolean,
    val udf1: String?,
    val udf2: String?,
    val id: String,
    val timestamp: String,
    val modified: String?,
    val isDeleted: Boolean,
    val acceptedPrivacyPolicy: Boolean,
    val isInactive: Boolean
)
