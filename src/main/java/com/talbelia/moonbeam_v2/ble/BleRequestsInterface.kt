/*
 * Declares BLE operations for a device identified by its address string. Each one starts its work
 * and returns a Job that the caller can join or cancel. Results arrive through completion handlers
 * as a BleResponse. The notify variants also take an updated handler, which receives Control or
 * Command values. Connect reports integer status updates through its handler.
 */
package com.talbelia.moonbeam_v2.ble

import android.bluetooth.BluetoothDevice

import com.talbelia.moonbeam_v2.ble.model.Command
import com.talbelia.moonbeam_v2.ble.model.Control

import kotlinx.coroutines.Job

interface BleRequestsInterface {
    //connect
    fun connect(bleDevice: BluetoothDevice, statusUpdateHandler: (Int) -> Unit): Job

    fun isConnected(address: String): Boolean

    //disconnect
    fun disconnect(address: String): Job

    fun notifyControl(address: String, enable: Boolean, completionHandler: (BleResponse) -> Unit, updatedHandler: (Control) -> Unit): Job

    fun readControl(address: String, completionHandler: (BleResponse) -> Unit): Job

    fun writeControl(address: String, control: Control, completionHandler: (BleResponse) -> Unit): Job

    fun readCommand(address: String, completionHandler: (BleResponse) -> Unit): Job

    fun writeCommand(address: String, command: Command, completionHandler: (BleResponse) -> Unit): Job

    fun notifyCommand(address: String, enable: Boolean, completionHandler: (BleResponse) -> Unit, updatedHandler: (Command) -> Unit): Job

    //close
    fun close(address: String): Job
}
