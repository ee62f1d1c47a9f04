/*
 * Stand-in for a UV lamp, a device that can't be had here. Its identity, versions, firmware record
 * length and log lines come from a JSON data file (stubs/lamp-*.json). It shows in the app's scans
 * through Robolectric's Bluetooth shadows and answers over the GATT stand-in as ../shared/spec/BLE.md
 * describes: RFC once notifications are on, GUT/GAN/GAV/GLV/GBV, GCL (log lines, then EOL), DBT
 * drops the link, FWS -> FWR, then ACK or NAK per firmware record and EOF after the last one.
 */
package com.talbelia.moonbeam_v2.host

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import com.lantatix.bluetooth.gattcoroutines.GattConnection
import com.lantatix.bluetooth.gattcoroutines.GattPeripheral
import com.talbelia.moonbeam_v2.ble.MoonBeamDevice
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File

@Serializable
class SimulatedLamp(
    val address: String,
    val name: String,
    val unitType: String,
    val assemblyNumber: String,
    val applicationVersion: String,
    val bootloaderVersion: String,
    val bluetoothVersion: String,
    /** Data bytes per firmware record that this lamp takes (16 or 256). */
    val recordLength: Int,
    val log: List<String>
) : GattPeripheral {

    @Transient
    private val command = StringBuilder()
    @Transient
    private var firmware: ByteArrayOutputStream? = null

    /** Whether the last firmware record came whole. */
    @Transient
    var upgraded = false
        private set

    /** Puts the lamp in radio range: it shows in scans and answers connections. */
    fun bringInRange(): SimulatedLamp {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val nameBytes = name.toByteArray()
        val advertisement = byteArrayOf(2, 0x01, 0x06, (nameBytes.size + 1).toByte(), 0x09) + nameBytes
        val result = ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(advertisement), -60, System.nanoTime())
        shadowOf(adapter.bluetoothLeScanner).addScanResult(result)
        GattConnection.inRange[address] = this
        return this
    }

    override fun services(): List<BluetoothGattService> {
        val service = BluetoothGattService(MoonBeamDevice.MOONBEAM_MLDP_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val properties = BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY
        for (uuid in listOf(MoonBeamDevice.MOONBEAM_MLDP_COMMAND_CHAR, MoonBeamDevice.MOONBEAM_MLDP_CONTROL_CHAR)) {
            val characteristic = BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_WRITE)
            characteristic.addDescriptor(BluetoothGattDescriptor(MoonBeamDevice.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
            service.addCharacteristic(characteristic)
        }
        return listOf(service)
    }

    override fun onNotificationsEnabled(link: GattConnection, characteristic: BluetoothGattCharacteristic) {
        command.setLength(0)
        firmware = null
        send(link, characteristic, "RFC\r")
    }

    override fun onWrite(link: GattConnection, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (characteristic.uuid != MoonBeamDevice.MOONBEAM_MLDP_COMMAND_CHAR) return
        firmware?.let { return firmwareBytes(link, characteristic, it, value) }
        command.append(String(value, Charsets.UTF_8))
        while (command.contains("\r\n")) {
            val end = command.indexOf("\r\n")
            val line = command.substring(0, end)
            command.delete(0, end + 2)
            answer(link, characteristic, line)
        }
    }

    private fun answer(link: GattConnection, characteristic: BluetoothGattCharacteristic, line: String) {
        when (line) {
            "GUT" -> send(link, characteristic, "$unitType\r")
            "GAN" -> send(link, characteristic, "$assemblyNumber\r")
            "GAV" -> send(link, characteristic, "$applicationVersion\r")
            "GLV" -> send(link, characteristic, "$bootloaderVersion\r")
            "GBV" -> send(link, characteristic, "$bluetoothVersion\r")
            "GCL" -> send(link, characteristic, log.joinToString("") { "$it\r" } + "EOL\r")
            "DBT" -> link.close()
            "FWS" -> {
                firmware = ByteArrayOutputStream()
                send(link, characteristic, "FWR\r")
            }
        }
    }

    /**
     * A record ends with a write shorter than a full packet (records of 22 and 262 bytes end in a
     * 2-byte packet). A whole record of this lamp's size, with its length field and check byte right, is ACKed,
     * or answered EOF when its header marks it the last; any other is NAKed.
     */
    private fun firmwareBytes(link: GattConnection, characteristic: BluetoothGattCharacteristic, buffer: ByteArrayOutputStream, value: ByteArray) {
        buffer.write(value)
        if (value.size >= PACKET) return
        val size = recordLength + 6
        val record = buffer.toByteArray()
        buffer.reset()
        val length = ((record.getOrElse(3) { 0 }.toInt() and 0xFF) shl 8) or (record.getOrElse(4) { 0 }.toInt() and 0xFF)
        val check = record.dropLast(1).sumOf { it.toInt() and 0xFF } and 0xFF
        val whole = record.size == size && length == recordLength && check == (record.last().toInt() and 0xFF)
        when {
            !whole -> send(link, characteristic, NAK)
            record[0].toInt() == 1 -> {
                upgraded = true
                firmware = null
                send(link, characteristic, "EOF\r")
            }
            else -> send(link, characteristic, ACK)
        }
    }

    /** Notifies the text in packets of at most 20 bytes, as the radio would. */
    private fun send(link: GattConnection, characteristic: BluetoothGattCharacteristic, text: String) {
        text.toByteArray(Charsets.UTF_8).asList().chunked(PACKET).forEach { link.notify(characteristic, it.toByteArray()) }
    }

    companion object {
        private const val PACKET = 20
        private const val ACK = "\u0006"
        private const val NAK = "\u0015"

        fun load(file: File): SimulatedLamp = Json.decodeFromString(file.readText())
    }
}
