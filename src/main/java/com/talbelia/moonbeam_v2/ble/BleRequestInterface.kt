package com.talbelia.moonbeam_v2.ble

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Single-characteristic operations. Results come through completionHandler, not a return value.
 */
interface BleRequestInterface {
    //read the characteristic
    suspend fun read(characteristic: BluetoothGattCharacteristic, completionHandler: (BleResponse) -> Unit)

    //write the data to the characteristic
    suspend fun write(characteristic: BluetoothGattCharacteristic, value: ByteArray, completionHandler: (BleResponse) -> Unit)

    //notify the characteristic
    suspend fun notify(characteristic: BluetoothGattCharacteristic, enable: Boolean, completionHandler: (BleResponse) -> Unit)
}
