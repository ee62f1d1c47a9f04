/*
 * Groups run types, room areas and model tree objects into one serializable payload, with all
 * three lists required.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ModelTree(
    val runTypes: List<RunType>,
    val roomAreas: List<RoomArea>,
    val modelTreeList: List<ModelTreeObject>
)
