/*
 * Groups one enterprise, company, facility, site, location and room into a single serializable
 * record.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ModelTreeObject(
    val enterprise: Enterprise,
    val company: Company,
    val facility: Facility,
    val site: Site,
    val location: Location,
    val room: Room
)
