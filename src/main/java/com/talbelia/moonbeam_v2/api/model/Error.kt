/*
 * Serializable error with an integer code, a nullable message and per-key string lists.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val code: Int,
    val message: String?,
    val properties: HashMap<String, List<String>>
)
