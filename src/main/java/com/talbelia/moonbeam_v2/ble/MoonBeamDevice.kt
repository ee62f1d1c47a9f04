/*
 * Holds a snapshot of one scanned Bluetooth LE peripheral: its BluetoothDevice, advertised name,
 * signal, manufacturer data, range flag, the moment it was built and two handshake flags. The
 * constructors fill it from an Android ScanRecord, a Nordic scanner ScanRecord, a list of AdRecord
 * entries, or plain values, and all but the last stamp the current time so timedOut can age the
 * entry out. Within this class only the handshake flags can change after construction. The
 * companion collects mode and device-kind codes, advertised name prefixes, the MLDP service and
 * characteristic UUIDs and request codes.
 */
package com.talbelia.moonbeam_v2.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord
import android.os.ParcelUuid
import java.util.Calendar
import java.util.UUID
import no.nordicsemi.android.support.v18.scanner.ScanRecord as NordicScanRecord

class MoonBeamDevice {

    @Transient
    private var mDevice: BluetoothDevice
    private var mName: String
    private var mSignal: Int
    private var mAddress: String
    private var mManufacturingData: ByteArray? = null
    private var mTime: Long
    private var mInRange: Boolean
    private var mHandshakeInProgress: Boolean
    private var mHandshakeComplete: Boolean

    val device: BluetoothDevice
        get() = mDevice

    val name: String
        get() = mName

    val signal: Int
        get() = mSignal

    val address: String
        get() = mAddress.replace(":", "")

    val manufacturingData: ByteArray?
        get() = mManufacturingData

    val time: Long
        get() = mTime

    val isInRange: Boolean
        get() = mInRange

    fun timedOut(): Boolean {
        // True once the stamp is more than DEVICE_LIST_TIMEOUT old; with mTime 1000 and now 12000,
        // 1000 < 2000 so the entry has timed out, while at now 11000 it has not.
        return mTime < Calendar.getInstance().timeInMillis - DEVICE_LIST_TIMEOUT
    }

    var isHandshakeInProgress: Boolean
        get() = mHandshakeInProgress
        set(inProgress) {
            this.mHandshakeInProgress = inProgress
        }

    var isHandshakeComplete: Boolean
        get() = mHandshakeComplete
        set(complete) {
            this.mHandshakeComplete = complete
        }

    constructor(record: ScanRecord,
                device: BluetoothDevice,
                signal: Int,
                manufacturingData: ByteArray?,
                inRange: Boolean) {
        this.mDevice = device
        this.mAddress = device.address
        // The advertisement may carry no name, in which case deviceName is null and an empty name
        // is stored instead.
        this.mName = record.deviceName ?: ""
        this.mSignal = signal
        this.mManufacturingData = manufacturingData
        this.mInRange = inRange
        this.mTime = Calendar.getInstance().timeInMillis
        this.mHandshakeInProgress = false
        this.mHandshakeComplete = false
    }

    constructor(record: NordicScanRecord,
                device: BluetoothDevice,
                signal: Int,
                manufacturingData: ByteArray?,
                inRange: Boolean) {
        this.mDevice = device
        this.mAddress = device.address
        this.mName = record.deviceName ?: ""
        this.mSignal = signal
        this.mManufacturingData = manufacturingData
        this.mInRange = inRange
        this.mTime = Calendar.getInstance().timeInMillis
        this.mHandshakeInProgress = false
        this.mHandshakeComplete = false
    }

    constructor(records: List<AdRecord>,
                device: BluetoothDevice,
                signal: Int,
                manufacturingData: ByteArray?,
                inRange: Boolean) {
        this.mDevice = device
        this.mAddress = device.address
        var name = ""
        // Scans every record, so if several carry a complete local name the last one wins, and
        // with none the name stays empty.
        records.forEach {
            // 9 is the advertising record type of the complete local name
            if (it.type == 9) {
                name = AdRecord.getName(it)
            }
        }
        this.mName = name
        this.mSignal = signal
        this.mManufacturingData = manufacturingData
        this.mInRange = inRange
        this.mTime = Calendar.getInstance().timeInMillis
        this.mHandshakeInProgress = false
        this.mHandshakeComplete = false
    }

    /**
     * Leaves manufacturer data null and signal at 0, for a device known without a fresh scan
     * result.
     */
    constructor(device: BluetoothDevice, name: String, inRange: Boolean) {
        this.mDevice = device
        this.mAddress = device.address
        this.mName = name
        this.mSignal = 0
        this.mTime = Calendar.getInstance().timeInMillis
        this.mInRange = inRange
        this.mHandshakeInProgress = false
        this.mHandshakeComplete = false
    }

    /**
     * Restores every field as given, including the time stamp, and leaves manufacturer data null.
     */
    constructor(device: BluetoothDevice,
                signal: Int,
                address: String,
                name: String,
                inRange: Boolean,
                time: Long,
                inProgress: Boolean,
                complete: Boolean) {
        this.mDevice = device
        this.mSignal = signal
        this.mAddress = address
        this.mName = name
        this.mInRange = inRange
        this.mTime = time
        this.mHandshakeInProgress = inProgress
        this.mHandshakeComplete = complete
    }

    /**
     * Builds from the argument, not from this instance; the copy keeps the source's time so it
     * expires together with it, but receives the colon-free address and no manufacturer data.
     */
    fun clone(device: MoonBeamDevice): MoonBeamDevice {
        return MoonBeamDevice(device.device,
                device.signal,
                device.address,
                device.name,
                device.isInRange,
                device.time,
                device.isHandshakeInProgress,
                device.isHandshakeComplete)
    }

    override fun toString(): String {
        return String.format("%s at %s (%ddBm)", mName, mAddress, mSignal)
    }

    companion object {

        /**
         * Age limit in milliseconds checked by timedOut.
         */
        const val DEVICE_LIST_TIMEOUT: Long = 10 * 1000 // 10 seconds

        private var TAG = MoonBeamDevice::class.java.simpleName

        // Available modes

        const val MODE_UNKNOWN = 0
        const val MODE_NORMAL = 1
        const val MODE_LOGGING = 2
        const val MODE_UPDATE = 3


        // Available devices

        const val DEVICE_UNKNOWN = 0
        const val DEVICE_BASE = 1
        const val DEVICE_COVER = 2
        const val DEVICE_SENTRY = 3

        // Possible types of advertised name for devices in logging mode

        var DEVICE_NAME_LOGGING_MODE = "Moon_L"

        // Possible types of advertised name for devices in update mode

        var DEVICE_NAME_UPDATE_MODE = "Moon_V"
        var DEVICE_NAME_UPDATE_LEGACY_MODE = "Moon_U"

        const val MLDP_SERVICE = "00035b03-58e6-07dd-021a-08123a000300"
        const val MLDP_COMMAND_CHAR = "00035b03-58e6-07dd-021a-08123a000301"
        const val MLDP_CONTROL_CHAR = "00035b03-58e6-07dd-021a-08123a0003ff"

        val MOONBEAM_MLDP_SERVICE: UUID = UUID.fromString(MLDP_SERVICE)
        val MOONBEAM_MLDP_COMMAND_CHAR: UUID = UUID.fromString(MLDP_COMMAND_CHAR)
        val MOONBEAM_MLDP_CONTROL_CHAR: UUID = UUID.fromString(MLDP_CONTROL_CHAR)
        /**
         * The same service UUID wrapped as a ParcelUuid, the form that Android scan filters and
         * scan records use.
         */
        val MOONBEAM_DEVICE_MLDP_SERVICE = ParcelUuid.fromString(MLDP_SERVICE)

        /**
         * Standard descriptor UUIDs: 0x2901 is the Characteristic User Description and 0x2902 the
         * Client Characteristic Configuration, which is written to turn notifications on.
         */
        val CUDD = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb")
        val CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Write, read and notify codes all use 0 for the command characteristic and 1 for the
         * control characteristic, so a code only means something together with its request kind.
         */
        const val REQUEST_WRITE_COMMAND = 0
        const val REQUEST_WRITE_CONTROL = 1
        const val REQUEST_READ_COMMAND = 0
        const val REQUEST_READ_CONTROL = 1
        const val REQUEST_NOTIFY_COMMAND = 0
        const val REQUEST_NOTIFY_CONTROL = 1

        /**
         * Source-only marker annotations with no values attached; they have no effect at run time.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class RequestReadType

        @Retention(AnnotationRetention.SOURCE)
        annotation class RequestWriteType

        @Retention(AnnotationRetention.SOURCE)
        annotation class RequestNotifyType
    }
}
