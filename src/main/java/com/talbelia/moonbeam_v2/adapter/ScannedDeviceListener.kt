/*
 * Callback for a tap on a ScannedDevice entry, passing its list position.
 */
package com.talbelia.moonbeam_v2.adapter

import com.talbelia.moonbeam_v2.api.model.ScannedDevice

interface ScannedDeviceListener {
    fun onScannedDeviceClick(position: Int, entry: ScannedDevice)
}
