/*
 * A serializable record that wraps a single email string, so it is encoded as one object.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class SendResetPasswordEmail(
    val email: String,
)
