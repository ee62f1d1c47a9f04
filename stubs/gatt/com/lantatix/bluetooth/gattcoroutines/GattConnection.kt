/*
 * Stand-in for the outside GATT coroutines library (com.lantatix.bluetooth.gattcoroutines), which no
 * registry serves. It holds only the members the app calls and routes each connection to the
 * peripheral registered under the device's address (stubs/host puts the simulated lamp there);
 * no radio is used.
 */
package com.lantatix.bluetooth.gattcoroutines

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

class OperationInitiationFailedException(message: String) : Exception(message)

class StateChange(val newState: Int)

/** What a peripheral in range offers: its services, and the answers to writes from the central. */
interface GattPeripheral {
    fun services(): List<BluetoothGattService>

    /** A write from the central; the peripheral answers through link.notify. */
    fun onWrite(link: GattConnection, characteristic: BluetoothGattCharacteristic, value: ByteArray)

    fun onNotificationsEnabled(link: GattConnection, characteristic: BluetoothGattCharacteristic)
}

class GattConnection(private val device: BluetoothDevice) {

    private val stateChanges = Channel<StateChange>(Channel.UNLIMITED)
    private val notifications = Channel<BluetoothGattCharacteristic>(Channel.UNLIMITED)
    private var peripheral: GattPeripheral? = null
    private val notifying = mutableSetOf<BluetoothGattCharacteristic>()

    val stateChangeChannel: ReceiveChannel<StateChange> get() = stateChanges
    val notifyChannel: ReceiveChannel<BluetoothGattCharacteristic> get() = notifications

    val isConnected: Boolean get() = peripheral != null

    /** Suspends until cancelled when no peripheral with this address is in range. */
    suspend fun connect() {
        val found = inRange[device.address] ?: awaitCancellation()
        peripheral = found
        stateChanges.trySend(StateChange(BluetoothProfile.STATE_CONNECTED))
    }

    suspend fun discoverServices(): List<BluetoothGattService> = peripheral?.services() ?: emptyList()

    suspend fun readCharacteristic(characteristic: BluetoothGattCharacteristic): BluetoothGattCharacteristic {
        connected()
        return characteristic
    }

    suspend fun writeCharacteristic(characteristic: BluetoothGattCharacteristic): BluetoothGattCharacteristic {
        connected().onWrite(this, characteristic, characteristic.value.clone())
        return characteristic
    }

    fun setCharacteristicNotificationsEnabled(characteristic: BluetoothGattCharacteristic, enable: Boolean) {
        if (enable) notifying.add(characteristic) else notifying.remove(characteristic)
    }

    suspend fun writeDescriptor(descriptor: BluetoothGattDescriptor): BluetoothGattDescriptor {
        val characteristic = descriptor.characteristic
        if (characteristic in notifying && descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            connected().onNotificationsEnabled(this, characteristic)
        }
        return descriptor
    }

    /** Called by the peripheral: one notification, delivered as a copy holding these bytes. */
    fun notify(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (characteristic !in notifying) return
        val copy = BluetoothGattCharacteristic(characteristic.uuid, characteristic.properties, characteristic.permissions)
        copy.value = value
        notifications.trySend(copy)
    }

    /** Ends the link, from either side. */
    fun close() {
        if (peripheral == null) return
        peripheral = null
        stateChanges.trySend(StateChange(BluetoothProfile.STATE_DISCONNECTED))
    }

    private fun connected(): GattPeripheral =
        peripheral ?: throw OperationInitiationFailedException("${device.address} is not connected")

    companion object {
        /** Peripherals in radio range, by device address. */
        val inRange: MutableMap<String, GattPeripheral> = java.util.concurrent.ConcurrentHashMap()
    }
}
