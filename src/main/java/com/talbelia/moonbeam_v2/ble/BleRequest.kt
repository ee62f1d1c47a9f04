/*
 * Wraps a GattConnection behind suspend read, write and notify calls that report their outcome by
 * calling a completion handler with a BleResponse instead of returning a value. Each call checks
 * the connection first. If it is down, the call returns at once and the handler is never called.
 * On success the call logs and passes a characteristic with STATUS_SUCCESS. On
 * OperationInitiationFailedException it passes the caller's own characteristic with STATUS_ERROR.
 * Any other exception is not caught and reaches the caller.
 */
package com.talbelia.moonbeam_v2.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

import com.lantatix.bluetooth.gattcoroutines.GattConnection
import com.lantatix.bluetooth.gattcoroutines.OperationInitiationFailedException
import com.talbelia.moonbeam_v2.helper.Logger

import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi

class BleRequest(val gattConnection: GattConnection) : BleRequestInterface {
    companion object {
        private val TAG: String = BleRequest::class.java.simpleName
    }

    val isConnected: Boolean
        get() = this.gattConnection.isConnected

    override suspend fun read(characteristic: BluetoothGattCharacteristic, completionHandler: (BleResponse) -> Unit) {
        // Callers that wait only on the handler get no response at all while disconnected, not an
        // error response.
        if (!isConnected) {
            return
        }

        try {
            // Suspends until the read finishes, and the returned characteristic holds the value
            // that was read.
            var readResult = gattConnection.readCharacteristic(characteristic)
            var value = readResult.value
            Logger.debug(TAG, "characteristic ${characteristic.uuid} value read: ${Utils.bytesToHex(value!!)}")

            // Hands the characteristic returned by the read to the handler, not the one passed in,
            // so the handler sees the read value.
            completionHandler(BleResponse(readResult, BleResponse.STATUS_SUCCESS))
        } catch (e: OperationInitiationFailedException) {
            Logger.error(TAG, "readCharacteristic(${characteristic.uuid}): OperationInitiationFailedException")

            completionHandler(BleResponse(characteristic, BleResponse.STATUS_ERROR))
        }
    }

    override suspend fun write(characteristic: BluetoothGattCharacteristic, value: ByteArray, completionHandler: (BleResponse) -> Unit) {
        if (!isConnected) {
            return
        }

        try {
            // The payload travels inside the characteristic object, so it must be set before
            // writeCharacteristic is called.
            characteristic.value = value
            var written = gattConnection.writeCharacteristic(characteristic)
            var writtenValue = written.value
            Logger.debug(TAG, "characteristic ${written.uuid} value written: ${Utils.bytesToHex(writtenValue!!)}")

            completionHandler(BleResponse(written, BleResponse.STATUS_SUCCESS))
        } catch (e: OperationInitiationFailedException) {
            Logger.error(TAG, "write(${characteristic.uuid}): OperationInitiationFailedException")

            completionHandler(BleResponse(characteristic, BleResponse.STATUS_ERROR))
        }
    }

    override suspend fun notify(characteristic: BluetoothGattCharacteristic, enable: Boolean, completionHandler: (BleResponse) -> Unit) {
        if (!isConnected) {
            return
        }

        try {
            // Enables or disables notifications on the local side first. The CCCD write below then
            // tells the peripheral to start or stop sending.
            gattConnection.setCharacteristicNotificationsEnabled(characteristic, enable)
            var descriptor = characteristic.getDescriptor(MoonBeamDevice.CCCD)
            descriptor?.let {
                if (enable) {
                    descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                } else {
                    descriptor.value = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                }

                gattConnection.writeDescriptor(descriptor)
            } ?: Logger.error(TAG, "CCCD is null")

            Logger.debug(TAG, "characteristic ${characteristic.uuid} notify: ${enable}")

            // Reports the characteristic that was passed in, because this call reads no new value.
            completionHandler(BleResponse(characteristic, BleResponse.STATUS_SUCCESS))
        } catch (e: OperationInitiationFailedException) {
            Logger.error(TAG, "readCharacteristic(${characteristic.uuid}): OperationInitiationFailedException")

            completionHandler(BleResponse(characteristic, BleResponse.STATUS_ERROR))
        }
    }
}
