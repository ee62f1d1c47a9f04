/*
 * Groups small immutable payload classes for BLE events: connection changes, writes, advertising
 * results, command responses and timeouts, and firmware-transfer progress. Each class only holds
 * its values and has no behaviour.
 */
package com.talbelia.moonbeam_v2.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.AdvertiseSettings

class Events {
    class Generic(val data: String)

    class UpdateUI(val command: String)

    class Connection(val device: BluetoothDevice, val newState: Int)

    class Write(val data: ByteArray)

    class AdvertiseFailure(val errorCode: Int)

    class AdvertiseSuccess(val settingsInEffect: AdvertiseSettings)

    class Responses(val count: Int)

    class ResponseComplete {
        val address: String
        val command: String
        val data: String
        /**
         * The two-argument form sets data to an empty string, so data is never null.
         */
        constructor(address: String, command: String) {
            this.address = address
            this.command = command
            this.data = ""
        }
        constructor(address: String, command: String, data: String) {
            this.address = address
            this.command = command
            this.data = data
        }
    }

    class WriteRequest(val address: String, val command: String)

    class ResponseTimeout(val command: String)

    class FirmwareLineSent(val bytesSent: Int, val numberOfBytes: Int)

    class FirmwareUpdateEnd
}
