/*
 * Runs this device as a Bluetooth LE peripheral: a GATT server that a remote central can connect
 * to, read from, write to and receive notifications from, plus connectable advertising so it can
 * be found. init must run first; it builds the Bluetooth manager, adapter, advertise settings and
 * data builders, characteristic objects and GATT server in that order, and returns a negative
 * status at the first failure. setService then registers the communication service, and
 * startAdvertise begins advertising. The GATT server callback answers client requests, tracks
 * mConnected, and posts connection and write events on the default EventBus. CommunicationWrite
 * pushes a string to connected clients, and close releases everything so a later init starts over.
 */
package com.talbelia.moonbeam_v2.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.content.pm.PackageManager
import android.os.ParcelUuid

import com.talbelia.moonbeam_v2.helper.Logger

import java.util.UUID

import org.greenrobot.eventbus.EventBus

class BLEPeripheral {

    companion object {
        val TAG: String = BLEPeripheral::class.java.simpleName

        /**
         * Advertising timeout in milliseconds, passed to AdvertiseSettings.setTimeout, so
         * advertising stops by itself 5000 ms after it starts.
         */
        const val TIMEOUT = 5000 // 5 seconds

        const val STATE_CONNECTED = BluetoothProfile.STATE_CONNECTED

        const val ADVERTISE_BASE_NAME = "MoonBeam"

        /**
         * Custom 128-bit UUID for the communication service that holds the read/notify and write
         * characteristics; startAdvertise also uses it as the key for advertised service data.
         */
        const val SERVICE_COMMUNICATION = "2405ADFE-F602-4684-BA95-C1D647A14510"
        /**
         * Standard Bluetooth SIG Device Information service (0x180A) in full base-UUID form; it
         * carries the software revision string below (0x2A28).
         */
        const val SERVICE_DEVICE_INFORMATION = "0000180a-0000-1000-8000-00805f9b34fb"

        const val CHAR_COMMUNICATION_READ = "DCFF00A5-E69D-4334-8133-AB7E299E7EF3"
        const val CHAR_COMMUNICATION_WRITE = "1E43B78D-D2FF-442D-AF3B-4A323A23AF2E"
        const val CHAR_SOFTWARE_REVISION_STRING = "00002A28-0000-1000-8000-00805f9b34fb"

        /**
         * Client Characteristic Configuration descriptor (0x2902), which clients write to turn
         * notifications on or off.
         */
        const val DESC_CONFIGURATION = "00002902-0000-1000-8000-00805F9B34FB"

        /**
         * Results returned by init: 0 means every step succeeded, and each negative value names
         * the step that failed.
         */
        const val INIT_STATUS_OK = 0
        const val INIT_STATUS_FAIL_BLUETOOTH_SERVICE = -1
        const val INIT_STATUS_FAIL_FEATURE_BLUETOOTH_LE = -2
        const val INIT_STATUS_FAIL_MULTIPLE_ADVERTISEMENT = -3
        const val INIT_STATUS_FAIL_GATT_SERVER = -4

        /**
         * Reads the default adapter directly, so it does not depend on init having run.
         */
        fun isEnableBluetooth(): Boolean {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            return adapter.isEnabled
        }

        fun getAddress(): String {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            return adapter.address
        }

        /**
         * Turns an AdvertiseCallback.onStartFailure code into its constant name for logging; any
         * code not listed here gives "UNKNOWN".
         */
        fun decodeAdvertiseCallbackError(errorCode: Int): String {
            return when (errorCode) {
                AdvertiseCallback.ADVERTISE_FAILED_DATA_TOO_LARGE -> "ADVERTISE_FAILED_DATA_TOO_LARGE"
                AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS -> "ADVERTISE_FAILED_TOO_MANY_ADVERTISERS"
                AdvertiseCallback.ADVERTISE_FAILED_ALREADY_STARTED -> "ADVERTISE_FAILED_ALREADY_STARTED"
                AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR -> "ADVERTISE_FAILED_INTERNAL_ERROR"
                AdvertiseCallback.ADVERTISE_FAILED_FEATURE_UNSUPPORTED -> "ADVERTISE_FAILED_FEATURE_UNSUPPORTED"
                else -> "UNKNOWN"
            }
        }
    }

    private var mContext: Context? = null

    private var mNotification: Thread? = null

    private var mLeAdvertiser: BluetoothLeAdvertiser? = null
    private var mAdvCallback: AdvertiseCallback? = null
    private var mManager: BluetoothManager? = null
    private var mAdapter: BluetoothAdapter? = null
    private var mGattServer: BluetoothGattServer? = null
    /**
     * Set by onConnectionStateChange and reset to false by every successful init.
     */
    private var mConnected = false

    /**
     * Both builders are kept across calls so that startAdvertise can change the name and service
     * data before each build; close drops them.
     */
    private var settingBuilder: AdvertiseSettings.Builder? = null
    private var advBuilder: AdvertiseData.Builder? = null

    /**
     * Created once per GATT server in init and then shared: setService adds them to the service,
     * and the notify methods change their values.
     */
    private var CommunicationReadCharacteristic: BluetoothGattCharacteristic? = null
    private var CommunicationReadDescriptor: BluetoothGattDescriptor? = null
    private var CommunicationWriteCharacteristic: BluetoothGattCharacteristic? = null

    /**
     * Each step runs only while its field is still null, so calling init again resumes at the step
     * that failed. For example, if multiple advertisement is unsupported, it returns -3 with
     * mManager kept and mAdapter reset, so the next call repeats only the adapter check.
     */
    fun init(context: Context): Int {
        mContext = context

        if (mManager == null) {
            mManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
            if (mManager == null) {
                return INIT_STATUS_FAIL_BLUETOOTH_SERVICE
            }
            val hasBle = context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
            if (!hasBle) {
                // Resetting mManager makes the next init repeat this feature check instead of
                // skipping it.
                mManager = null // checked again on the next init
                return INIT_STATUS_FAIL_FEATURE_BLUETOOTH_LE
            }
        }

        if (mAdapter == null) {
            mAdapter = mManager!!.adapter
            if (!mAdapter!!.isMultipleAdvertisementSupported) {
                mAdapter = null // checked again on the next init
                return INIT_STATUS_FAIL_MULTIPLE_ADVERTISEMENT
            }
        }

        if (settingBuilder == null) {
            settingBuilder = AdvertiseSettings.Builder()
            settingBuilder!!.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
            settingBuilder!!.setConnectable(true)
            settingBuilder!!.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
            settingBuilder!!.setTimeout(TIMEOUT)
        }
        if (advBuilder == null) {
            advBuilder = AdvertiseData.Builder()
            // Renames the adapter itself, because setIncludeDeviceName puts the adapter's current
            // name into the advertising packet.
            mAdapter!!.name = ADVERTISE_BASE_NAME
            advBuilder!!.setIncludeDeviceName(true)
        }

        if (mGattServer == null) {
            // The read characteristic allows read and notify; its CCCD descriptor below begins at
            // 0x00, notifications off, and onDescriptorReadRequest returns that stored value.
            CommunicationReadCharacteristic = BluetoothGattCharacteristic(
                UUID.fromString(CHAR_COMMUNICATION_READ),
                BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ
            )
            CommunicationReadDescriptor = BluetoothGattDescriptor(
                UUID.fromString(DESC_CONFIGURATION),
                BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
            )
            CommunicationReadDescriptor!!.value = byteArrayOf(0x00)
            CommunicationReadCharacteristic!!.addDescriptor(CommunicationReadDescriptor)
            CommunicationWriteCharacteristic = BluetoothGattCharacteristic(
                UUID.fromString(CHAR_COMMUNICATION_WRITE),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE
            )

            // Requests from clients arrive on mGattServerCallback; if the server cannot be opened,
            // init returns -4, and the characteristics above are built again on the next try.
            mGattServer = mManager!!.openGattServer(context, mGattServerCallback)
            if (mGattServer == null) {
                return INIT_STATUS_FAIL_GATT_SERVER
            }
            // Only the Device Information service is added here; the communication service waits
            // until setService is called.
            addDeviceInfoService()
        }
        mConnected = false
        return INIT_STATUS_OK
    }

    /**
     * Stops advertising, closes the server, and nulls the Bluetooth fields and builders, so the
     * next init rebuilds everything from the system service onward. mContext is kept.
     */
    fun close() {
        if (mLeAdvertiser != null) {
            stopAdvertise()
        }
        if (mGattServer != null) {
            mGattServer!!.close()
        }
        mGattServer = null
        if (advBuilder != null) {
            advBuilder = null
        }
        if (settingBuilder != null) {
            settingBuilder = null
        }
        if (mAdapter != null) {
            mAdapter = null
        }
        if (mManager != null) {
            mManager = null
        }
    }

    fun connected(): Boolean {
        return mConnected
    }

    /**
     * Replaces any Device Information service already on the server. The new one serves this app's
     * versionName as the software revision string, or "?" when there is no context or the package
     * lookup fails.
     */
    private fun addDeviceInfoService() {
        if (mGattServer == null) {
            return
        }
        var service = mGattServer!!.getService(UUID.fromString(SERVICE_DEVICE_INFORMATION))
        if (service != null) {
            mGattServer!!.removeService(service)
        }
        val infoFirmware: BluetoothGattCharacteristic = BluetoothGattCharacteristic(
            UUID.fromString(CHAR_SOFTWARE_REVISION_STRING),
            BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PERMISSION_READ
        )
        service = BluetoothGattService(
            UUID.fromString(SERVICE_DEVICE_INFORMATION),
            BluetoothGattService.SERVICE_TYPE_PRIMARY
        )
        var firmwareVersion = "?"
        if (mContext != null) {
            try {
                val packageInfo =
                    mContext!!.packageManager.getPackageInfo(mContext!!.packageName, 0)
                firmwareVersion = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
        // Kotlin's toByteArray encodes with UTF-8, so a versionName of "1.2" becomes the three
        // bytes 0x31 0x2E 0x32.
        infoFirmware.value = firmwareVersion.toByteArray()
        service.addCharacteristic(infoFirmware)
        mGattServer!!.addService(service)
    }


    /**
     * Does nothing until init has opened the server. It stops advertising, then removes any
     * existing communication service and adds a new one that holds the same two characteristic
     * objects made in init.
     */
    fun setService() {
        if (mGattServer == null) {
            return
        }
        stopAdvertise()
        var service: BluetoothGattService? =
            mGattServer!!.getService(UUID.fromString(SERVICE_COMMUNICATION))
        if (service != null) {
            mGattServer!!.removeService(service)
        }
        service = BluetoothGattService(
            UUID.fromString(SERVICE_COMMUNICATION),
            BluetoothGattService.SERVICE_TYPE_PRIMARY
        )
        service.addCharacteristic(CommunicationReadCharacteristic)
        service.addCharacteristic(CommunicationWriteCharacteristic)
        mGattServer!!.addService(service)
    }

    private val mGattServerCallback: BluetoothGattServerCallback =
        object : BluetoothGattServerCallback() {
            override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
                super.onConnectionStateChange(device, status, newState)
                Logger.debug(
                    TAG + ".GattS",
                    "onConnectionStateChange - status: $status, state: $newState"
                )
                // mConnected is true only for a successful status together with STATE_CONNECTED. A
                // failed status or any other state sets it to false. The event is posted for every
                // successful status, including disconnects, and carries newState so subscribers
                // can tell which one it is.
                mConnected = status == BluetoothGatt.GATT_SUCCESS && STATE_CONNECTED ==newState
                if ( status == BluetoothGatt.GATT_SUCCESS) {
                    EventBus.getDefault().post(Events.Connection(device,newState))
                }
            }

            override fun onServiceAdded(status: Int, service: BluetoothGattService) {
                super.onServiceAdded(status, service)
                Logger.debug(
                    TAG + ".GattS",
                    "onServiceAdded"
                )
            }

            override fun onCharacteristicReadRequest(
                device: BluetoothDevice,
                requestId: Int,
                offset: Int,
                characteristic: BluetoothGattCharacteristic
            ) {
                super.onCharacteristicReadRequest(device, requestId, offset, characteristic)
                Logger.debug(
                    TAG + ".GattS",
                    "onCharacteristicReadRequest"
                )
                // Replies with the characteristic's stored value and echoes the requested offset;
                // the value is not sliced.
                mGattServer!!.sendResponse(
                    device,
                    requestId,
                    BluetoothGatt.GATT_SUCCESS,
                    offset,
                    characteristic.value
                )
            }

            override fun onCharacteristicWriteRequest(
                device: BluetoothDevice,
                requestId: Int,
                characteristic: BluetoothGattCharacteristic,
                preparedWrite: Boolean,
                responseNeeded: Boolean,
                offset: Int,
                value: ByteArray
            ) {
                Logger.debug(
                    TAG + ".GattS",
                    "onCharacteristicWriteRequest: " + characteristic.uuid
                )
                for (descriptor in characteristic.descriptors) {
                    Logger.debug(
                        TAG + ".GattS",
                        "descriptor: " + descriptor.uuid + ", " + Utils.bytesToHex(descriptor.value)
                    )
                }
                super.onCharacteristicWriteRequest(
                    device,
                    requestId,
                    characteristic,
                    preparedWrite,
                    responseNeeded,
                    offset,
                    value
                )
                // An Events.Write is posted for a write to any characteristic on the server. When
                // the client asks for a response, the written bytes are echoed back with success.
                EventBus.getDefault().post(Events.Write(value))
                if (responseNeeded) {
                    mGattServer!!.sendResponse(
                        device,
                        requestId,
                        BluetoothGatt.GATT_SUCCESS,
                        offset,
                        value
                    )
                }
            }

            override fun onNotificationSent(device: BluetoothDevice, status: Int) {
                Logger.debug(
                    TAG + ".GattS",
                    "onNotificationSent"
                )
                super.onNotificationSent(device, status)
            }

            override fun onDescriptorReadRequest(
                device: BluetoothDevice,
                requestId: Int,
                offset: Int,
                descriptor: BluetoothGattDescriptor
            ) {
                Logger.debug(
                    TAG + ".GattS",
                    "onDescriptorReadRequest"
                )
                super.onDescriptorReadRequest(device, requestId, offset, descriptor)
                // For the CCCD this returns 0x00 until CommunicationReadEnableNotification sets
                // the enable value.
                mGattServer!!.sendResponse(
                    device,
                    requestId,
                    BluetoothGatt.GATT_SUCCESS,
                    offset,
                    descriptor.value
                )
            }

            override fun onDescriptorWriteRequest(
                device: BluetoothDevice,
                requestId: Int,
                descriptor: BluetoothGattDescriptor,
                preparedWrite: Boolean,
                responseNeeded: Boolean,
                offset: Int,
                value: ByteArray
            ) {
                Logger.debug(
                    TAG + ".GattS",
                    "onDescriptorWriteRequest"
                )
                super.onDescriptorWriteRequest(
                    device,
                    requestId,
                    descriptor,
                    preparedWrite,
                    responseNeeded,
                    offset,
                    value
                )
                // Acknowledges the descriptor write without storing value into the descriptor, so
                // a later read still returns the locally set value.
                if (responseNeeded) {
                    mGattServer!!.sendResponse(
                        device,
                        requestId,
                        BluetoothGatt.GATT_SUCCESS,
                        offset,
                        value
                    )
                }
            }

            override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) {
                Logger.debug(TAG + ".GattS", "onExecuteWrite")
                super.onExecuteWrite(device, requestId, execute)
            }
        }


    /**
     * Needs a successful init, because the adapter and data builder are dereferenced without
     * checks. The adapter's name is what the advertising packet includes. Service data is added to
     * the kept builder, so it stays in later advertisements until close discards the builder.
     */
    fun startAdvertise(
        advCallback: AdvertiseCallback,
        scanResponseName: String,
        serviceData: ByteArray?
    ) {
        mAdapter!!.name = scanResponseName
        if (serviceData != null) {
            advBuilder!!.addServiceData(ParcelUuid.fromString(SERVICE_COMMUNICATION), serviceData)
        }
        advBuilder!!.setIncludeDeviceName(true)
        startAdvertise(advCallback)
    }

    /**
     * Returns without advertising when there is no adapter (before init or after close) or when
     * the adapter has no LE advertiser. The callback is stored so that stopAdvertise can stop this
     * same advertising set.
     */
    fun startAdvertise(advCallback: AdvertiseCallback) {
        if (mAdapter == null) {
            return
        }
        if (mLeAdvertiser == null) {
            mLeAdvertiser = mAdapter!!.bluetoothLeAdvertiser
        }
        if (mLeAdvertiser == null) {
            return
        }
        mAdvCallback = advCallback
        // Each start uses the current settings and data; with the 5000 ms timeout, advertising
        // ends by itself unless it is restarted.
        mLeAdvertiser!!.startAdvertising(settingBuilder!!.build(), advBuilder!!.build(), mAdvCallback)
    }


    /**
     * Clearing mLeAdvertiser makes the next startAdvertise fetch it from the adapter again. Any
     * mNotification thread is interrupted and dropped.
     */
    fun stopAdvertise() {
        if (mLeAdvertiser != null) {
            mLeAdvertiser!!.stopAdvertising(mAdvCallback)
        }
        mLeAdvertiser = null
        if (mNotification != null) {
            mNotification!!.interrupt()
            mNotification = null
        }
    }

    /**
     * Only changes the local CCCD value to ENABLE_NOTIFICATION_VALUE (0x01 0x00), which clients
     * then read back. The guard checks the characteristic because init creates it together with
     * the descriptor.
     */
    fun CommunicationReadEnableNotification() {
        if (CommunicationReadCharacteristic == null) {
            return
        }
        CommunicationReadDescriptor!!.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
    }

    /**
     * Stores the string (UTF-8) as the read characteristic's value, then sends it to each
     * GATT-connected device as a notification. The false argument asks for a notification rather
     * than an indication. It does nothing before init creates the characteristic.
     */
    fun CommunicationWrite(value: String) {
        if (CommunicationReadCharacteristic == null) {
            return
        }
        CommunicationReadCharacteristic!!.setValue(value)
        val allDevices = mManager!!.getConnectedDevices(BluetoothProfile.GATT)
        if (allDevices != null) {
            for (device in allDevices) {
                mGattServer!!.notifyCharacteristicChanged(
                    device,
                    CommunicationReadCharacteristic,
                    false
                )
            }
        }
    }

}
