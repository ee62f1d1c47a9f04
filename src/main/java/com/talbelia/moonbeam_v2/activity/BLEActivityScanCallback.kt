/*
 * Forwards every BLE scan result, whether single or batched, to the owning BLEActivity's
 * onDeviceScanResult with 0 and null as the last two arguments, and only logs scan failures.
 */
package com.talbelia.moonbeam_v2.activity

import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult

import com.talbelia.moonbeam_v2.helper.Logger

class BLEActivityScanCallback(private val activity: BLEActivity) : ScanCallback() {

    override fun onScanResult(callbackType: Int, result: ScanResult) {
        activity.onDeviceScanResult(result.device, result, 0, null)
    }

    override fun onBatchScanResults(results: List<ScanResult>) {
        // Batched results get no separate handling; each one goes through the same call as a
        // single result.
        for (r in results) activity.onDeviceScanResult(r.device, r, 0, null)
    }

    override fun onScanFailed(errorCode: Int) {
        Logger.error(BLEActivity.TAG, "scan failed: $errorCode")
    }

}
