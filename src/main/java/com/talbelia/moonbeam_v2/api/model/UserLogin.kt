/*
 * Holds an email and password pair that kotlinx.serialization can encode and decode.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class UserLogin(val email: String, val password: String)
