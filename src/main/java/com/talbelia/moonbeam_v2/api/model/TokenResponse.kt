/*
 * Serializable User-and-token pair; not a data class, so equality is identity-based.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
class TokenResponse(
    val user: User,
    val token: String
)
