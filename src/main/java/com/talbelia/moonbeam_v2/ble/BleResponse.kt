/*
 * Pairs a characteristic with an integer status, STATUS_SUCCESS (0) or STATUS_ERROR (-1), as the
 * result passed to completion handlers.
 */
package com.talbelia.moonbeam_v2.ble

import android.bluetooth.BluetoothGattCharacteristic

class BleResponse(characteristic: BluetoothGattCharacteristic, status: Int) {
    var characteristic: BluetoothGattCharacteristic
    var status: Int

    init {
        this.characteristic = characteristic
        this.status = status
    }

    companion object {
        const val STATUS_SUCCESS = 0
        const val STATUS_ERROR = -1
    }
}
