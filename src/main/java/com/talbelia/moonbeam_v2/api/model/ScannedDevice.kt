/*
 * Holds the details of one scanned device as a mutable, kotlinx-serializable record, with
 * constants for the advertised names and the numeric type codes.
 */
package com.talbelia.moonbeam_v2.api.model

import kotlinx.serialization.Serializable

@Serializable
data class ScannedDevice(
    var name: String,
    var type: Int,
    var partNumber: String,
    var appVersion: String,
    var bootloaderVersion: String,
    var bluetoothVersion: String,
    var macAddress: String,
) {
    companion object {
        const val NAME_LOGGING_MODE = "Moon_L"
        const val NAME_UPDATE_MODE = "Moon_V"
        const val NAME_UPDATE_LEGACY_MODE = "Moon_U"
        const val TYPE_UNKNOWN = 0
        const val TYPE_BASE = 1
        const val TYPE_COVER = 2
        const val TYPE_SENTRY = 3
    }

    /**
     * Exact, case-sensitive match on the name, so the update-mode and logging-mode names return
     * false.
     */
    fun isLegacy(): Boolean {
        return name == NAME_UPDATE_LEGACY_MODE
    }
}
