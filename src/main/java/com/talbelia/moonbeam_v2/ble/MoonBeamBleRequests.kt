/*
 * Manages BLE links to several devices at once, with every map keyed by device address and each
 * link carried by a coroutine-based GattConnection inside a BleRequest. connect() opens a link and
 * starts two collectors, one on its state channel and one on its notification channel. It then
 * waits for the link under a timeout, discovers services and caches each characteristic by its
 * UUID string. The read, write and notify methods look up a characteristic in that cache and pass
 * it to the address's BleRequest, so they find nothing until connect() has finished discovery.
 * Notifications come back through the collector into per-address buffers and the handlers stored
 * by notifyCommand and notifyControl.
 */
package com.talbelia.moonbeam_v2.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import com.lantatix.bluetooth.gattcoroutines.GattConnection
import com.talbelia.moonbeam_v2.ble.model.Command
import com.talbelia.moonbeam_v2.ble.model.Control
import com.talbelia.moonbeam_v2.ble.model.StringCommand
import com.talbelia.moonbeam_v2.helper.Logger
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * All methods return the Job of a coroutine launched in this scope, so callers get a handle rather
 * than a result, and completion handlers carry the outcome.
 */
@SuppressLint("MissingPermission")
@Singleton
class MoonBeamBleRequests internal constructor(
    private val job: Job
) : BleRequestsInterface, CoroutineScope {
    companion object {
        var TAG = MoonBeamBleRequests::class.java.simpleName
        /**
         * These two values are passed to statusUpdateHandler alongside the BluetoothProfile
         * connection states, so they must not collide with those states.
         */
        const val STATE_CONNECT_TIMEOUT = 624872
        const val STATE_SERVICE_DISCOVERY_COMPLETE = 231857
        /**
         * Milliseconds, as taken by withTimeout in connect().
         */
        const val ConnectTimeout = 5000L
    }

    /**
     * Cancelling job cancels coroutines launched by these methods but not the GlobalScope
     * collectors started in connect(), which are not its children.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var bleRequests: MutableMap<String, BleRequest> = mutableMapOf()
    private var bleConnectionStates: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * Per address, characteristics found by service discovery, keyed by UUID string; an empty map
     * means discovery has not completed for the current link.
     */
    private var bleConnectedDevicesCharacteristics:
            MutableMap<String, MutableMap<String, BluetoothGattCharacteristic>> = mutableMapOf()
    /**
     * At most one handler per address; a later notifyCommand call replaces the earlier one.
     */
    private var updatedCommandHandlers: MutableMap<String, ((Command) -> Unit)?> = mutableMapOf()
    private var updatedControlHandlers: MutableMap<String, ((Control) -> Unit)?> = mutableMapOf()
    /**
     * Holds command text received so far for each address until a terminator arrives; connect()
     * resets it to empty.
     */
    private var commandBuffers: MutableMap<String, String> = mutableMapOf()
    private var controlBuffers: MutableMap<String, String> = mutableMapOf()

    /**
     * STATE_CONNECTING is reported first, even when the early return below follows, and in that
     * case no further status comes from this call.
     */
    override fun connect(bleDevice: BluetoothDevice, statusUpdateHandler: (Int) -> Unit) = launch {
        with (bleDevice) {
            statusUpdateHandler(BluetoothProfile.STATE_CONNECTING)
            if (bleRequests[address] != null && bleRequests[address]?.isConnected == true) {
                return@launch
            }
            // Reset before the new link, so the lookups below never reach characteristics from an
            // earlier GATT session until discovery refills the map.
            bleConnectedDevicesCharacteristics[address] = mutableMapOf()
            bleRequests[address]?.gattConnection?.close() // an earlier link that dropped is released
            bleRequests[address] = BleRequest(GattConnection(this))
            commandBuffers[address] = ""
            controlBuffers[address] = ""

            // stateChangeChannel
            GlobalScope.launch(Dispatchers.Main) {
                // Each collector reads the connection from the map once, so it stays bound to this
                // connection even after a later connect() stores a new one.
                var stateChangeChannel = bleRequests[address]!!.gattConnection.stateChangeChannel
                stateChangeChannel.consumeEach { gattConnectionStateChange ->
                    Logger.debug(TAG, "${address} connection state changed: ${gattConnectionStateChange.newState}")
                    statusUpdateHandler(gattConnectionStateChange.newState)
                    // Only STATE_CONNECTED stores true, and every other state, including
                    // connecting, stores false, which is what isConnected() returns.
                    bleConnectionStates[address] = gattConnectionStateChange.newState == BluetoothProfile.STATE_CONNECTED
                }
            }
            // notifyChannel
            GlobalScope.launch(Dispatchers.Main) {
                var notifyChannel = bleRequests[address]!!.gattConnection.notifyChannel
                notifyChannel.consumeEach { bluetoothGattCharacteristic ->
                    val characteristicUuid = bluetoothGattCharacteristic.uuid
                    // Copies the bytes so later changes to the characteristic's value cannot alter
                    // this notification.
                    val characteristicValue = bluetoothGattCharacteristic.value.clone()
                    Logger.debug(TAG, "device ${address} " +
                            "characteristic ${characteristicUuid} notify value: ${Utils.bytesToHex(characteristicValue)}")
                    if (characteristicUuid == MoonBeamDevice.MOONBEAM_MLDP_COMMAND_CHAR) {
                        commandBuffers[address] += String(characteristicValue, Charsets.UTF_8)
                        // Fragments accumulate until the text ends with CR, ACKNOWLEDGEMENT or
                        // NEGATIVE_ACKNOWLEDGEMENT; for example "AB" is held, then a fragment
                        // ending in CR delivers "AB" plus that fragment as one StringCommand.
                        if (commandBuffers[address] != null &&
                            (
                                commandBuffers[address]!!.endsWith(CentralManager.CR) ||
                                commandBuffers[address]!!.endsWith(CentralManager.ACKNOWLEDGEMENT) ||
                                commandBuffers[address]!!.endsWith(CentralManager.NEGATIVE_ACKNOWLEDGEMENT)
                            )) {
                            if (updatedCommandHandlers[address] != null) {
                                updatedCommandHandlers[address]?.invoke(StringCommand(commandBuffers[address]!!))
                            }
                            // Cleared even when no handler is registered, so a completed message
                            // with no listener is dropped.
                            commandBuffers[address] = ""
                        }
                    }
                    else if (characteristicUuid == MoonBeamDevice.MOONBEAM_MLDP_CONTROL_CHAR) {
                        // Control notifications are not buffered: each value becomes one Control.
                        val control = Control(characteristicValue)
                        if (updatedControlHandlers[address] != null) {
                            updatedControlHandlers[address]?.invoke(control)
                        }
                    }
                }
            }
            try {
                // The collectors are launched before this call, so they are already in place when
                // connecting begins.
                withTimeout(ConnectTimeout) {
                    bleRequests[address]!!.gattConnection.connect()
                }
            } catch (timeoutError: TimeoutCancellationException) {
                Logger.debug(TAG, timeoutError.toString())
                statusUpdateHandler(STATE_CONNECT_TIMEOUT)
                return@launch // no link: nothing to discover
            }
            // Reached only when connect() returned within ConnectTimeout.
            val deviceServices = bleRequests[address]!!.gattConnection.discoverServices()
            deviceServices.forEach { service ->
                service.characteristics.forEach { characteristic ->
                    Logger.debug(TAG, "Adding ${characteristic.uuid} to connected device ${address} characteristics")
                    // Characteristics are keyed by UUID.toString(), which is lowercase. The MLDP_*
                    // strings used for lookups below must match that form exactly.
                    bleConnectedDevicesCharacteristics[address]!![characteristic.uuid.toString()] = characteristic
                }
            }
            // Reported only after the cache is filled, which is the point at which the read, write
            // and notify methods can succeed.
            statusUpdateHandler(STATE_SERVICE_DISCOVERY_COMPLETE)
        }
    }

    /**
     * Unknown addresses give false.
     */
    override fun isConnected(address: String): Boolean {
        return bleConnectionStates[address] ?: false
    }

    /**
     * Closes only when BleRequest reports the link connected, whereas close() closes any stored
     * connection; neither removes the address from the maps.
     */
    override fun disconnect(address: String) = launch {
        with (address) {
            if (bleRequests[this] != null && bleRequests[this]!!.isConnected) {
                try {
                    bleRequests[this]!!.gattConnection.close()
                } catch (e: Exception) {
                    Logger.error(TAG, "exception calling disconnect(${this}) -> close(): ${e.message}")
                }
            }
        }
    }

    override fun close(address: String) = launch {
        with (address) {
            if (bleRequests[this] != null) {
                try {
                    bleRequests[this]!!.gattConnection.close()
                } catch (e: Exception) {
                    Logger.error(TAG, "exception calling close(${this}): ${e.message}")
                }
            }
        }
    }

    override fun writeCommand(
        address: String,
        command: Command,
        completionHandler: (BleResponse) -> Unit
    ) = launch {
        // The connection and characteristic checks repeat in every read, write and notify method;
        // on failure they log and return without calling completionHandler.
        if (bleRequests[address] == null || !bleRequests[address]!!.isConnected) {
            Logger.error(TAG, "writeCommand(): device not connected")
            return@launch
        }
        if (bleConnectedDevicesCharacteristics[address] == null ||
            !bleConnectedDevicesCharacteristics[address]!!.containsKey(MoonBeamDevice.MLDP_COMMAND_CHAR)) {
            Logger.error(TAG, "writeCommand(): device does not contain MLDP_COMMAND_CHAR")
            return@launch
        }
        // The characteristic lookup is keyed by MLDP_COMMAND_CHAR, while the notify collector
        // compares against MOONBEAM_MLDP_COMMAND_CHAR.
        bleRequests[address]!!.write(
            bleConnectedDevicesCharacteristics[address]!![MoonBeamDevice.MLDP_COMMAND_CHAR]!!,
            command.getData(),
            completionHandler
        )
    }

    override fun writeControl(
        address: String,
        control: Control,
        completionHandler: (BleResponse) -> Unit
    ) = launch {
        if (bleRequests[address] == null || !bleRequests[address]!!.isConnected) {
            Logger.error(TAG, "writeControl(): device not connected")
            return@launch
        }
        if (bleConnectedDevicesCharacteristics[address] == null ||
            !bleConnectedDevicesCharacteristics[address]!!.containsKey(MoonBeamDevice.MLDP_CONTROL_CHAR)) {
            Logger.error(TAG, "writeControl(): device does not contain MLDP_CONTROL_CHAR")
            return@launch
        }
        // A Control with null data is logged and not written, and completionHandler is not called.
        if (control.data != null) {
            bleRequests[address]!!.write(
                bleConnectedDevicesCharacteristics[address]!![MoonBeamDevice.MLDP_CONTROL_CHAR]!!,
                control.data!!,
                completionHandler
            )
        } else {
            Logger.error(TAG, "writeControl(): null command data")
        }
    }

    /**
     * Reads go through the same cached characteristic that writeCommand uses.
     */
    override fun readCommand(address: String, completionHandler: (BleResponse) -> Unit) = launch {
        if (bleRequests[address] == null || !bleRequests[address]!!.isConnected) {
            Logger.error(TAG, "readCommand(): device not connected")
            return@launch
        }
        if (bleConnectedDevicesCharacteristics[address] == null ||
            !bleConnectedDevicesCharacteristics[address]!!.containsKey(MoonBeamDevice.MLDP_COMMAND_CHAR)) {
            Logger.error(TAG, "readCommand(): device does not contain MLDP_COMMAND_CHAR")
            return@launch
        }
        bleRequests[address]!!.read(
            bleConnectedDevicesCharacteristics[address]!![MoonBeamDevice.MLDP_COMMAND_CHAR]!!,
            completionHandler
        )
    }

    /**
     * Mirrors readCommand but uses the control characteristic.
     */
    override fun readControl(address: String, completionHandler: (BleResponse) -> Unit) = launch {
        if (bleRequests[address] == null || !bleRequests[address]!!.isConnected) {
            Logger.error(TAG, "readControl(): device not connected")
            return@launch
        }
        if (bleConnectedDevicesCharacteristics[address] == null ||
            !bleConnectedDevicesCharacteristics[address]!!.containsKey(MoonBeamDevice.MLDP_CONTROL_CHAR)) {
            Logger.error(TAG, "readControl(): device does not contain MLDP_CONTROL_CHAR")
            return@launch
        }
        bleRequests[address]!!.read(
            bleConnectedDevicesCharacteristics[address]!![MoonBeamDevice.MLDP_CONTROL_CHAR]!!,
            completionHandler
        )
    }

    override fun notifyCommand(
        address: String,
        enable: Boolean,
        completionHandler: (BleResponse) -> Unit,
        updatedHandler: (Command) -> Unit
    ) = launch {
        if (bleRequests[address] == null || !bleRequests[address]!!.isConnected) {
            Logger.error(TAG, "notifyCommand(): device not connected")
            return@launch
        }
        if (bleConnectedDevicesCharacteristics[address] == null ||
            !bleConnectedDevicesCharacteristics[address]!!.containsKey(MoonBeamDevice.MLDP_COMMAND_CHAR)) {
            Logger.error(TAG, "notifyCommand(): device does not contain MLDP_COMMAND_CHAR")
            return@launch
        }
        bleRequests[address]!!.notify(
            bleConnectedDevicesCharacteristics[address]!![MoonBeamDevice.MLDP_COMMAND_CHAR]!!,
            enable,
            completionHandler
        )
        // Stored after notify() returns and whether enable is true or false; a notification
        // handled before this line still goes to the previous handler, if any.
        updatedCommandHandlers[address] = updatedHandler
    }

    override fun notifyControl(
        address: String,
        enable: Boolean,
        completionHandler: (BleResponse) -> Unit,
        updatedHandler: (Control) -> Unit
    ) = launch {
        if (bleRequests[address] == null || !bleRequests[address]!!.isConnected) {
            Logger.error(TAG, "notifyControl(): device not connected")
            return@launch
        }
        if (bleConnectedDevicesCharacteristics[address] == null ||
            !bleConnectedDevicesCharacteristics[address]!!.containsKey(MoonBeamDevice.MLDP_CONTROL_CHAR)) {
            Logger.error(TAG, "notifyControl(): device does not contain MLDP_CONTROL_CHAR")
            return@launch
        }
        bleRequests[address]!!.notify(
            bleConnectedDevicesCharacteristics[address]!![MoonBeamDevice.MLDP_CONTROL_CHAR]!!,
            enable,
            completionHandler
        )
        // As in notifyCommand, this replaces any earlier control handler for the address,
        // including when notifications are being disabled.
        updatedControlHandlers[address] = updatedHandler
    }
}
