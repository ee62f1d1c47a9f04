/*
 * Lamp screens extend this class and fill in four hooks, while calls on BleRequestsInterface pass
 * to the MoonBeamBleRequests given to the constructor. onCreate sets up Parser, the adapter-state
 * receiver and the EventBus subscription. onDestroy undoes them after stopping the scan and
 * closing the peripheral. advertiseWrapper prepares advertising and then calls startScan, which
 * registers scanCallback; onDeviceScanResult turns raw results into MoonBeamDevice objects and
 * filters them. The scanning flag is read and set under the object's lock, so start and stop are
 * not repeated.
 */
package com.talbelia.moonbeam_v2.activity

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.talbelia.moonbeam_v2.ble.AdRecord
import com.talbelia.moonbeam_v2.ble.BLEPeripheral
import com.talbelia.moonbeam_v2.ble.Board
import com.talbelia.moonbeam_v2.ble.BleRequestsInterface
import com.talbelia.moonbeam_v2.ble.Events
import com.talbelia.moonbeam_v2.ble.MoonBeamBleRequests
import com.talbelia.moonbeam_v2.ble.MoonBeamDevice
import com.talbelia.moonbeam_v2.ble.Parser
import com.talbelia.moonbeam_v2.ble.model.StringCommand
import com.talbelia.moonbeam_v2.helper.Logger
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the screens that talk to lamps: advertises through BLEPeripheral, scans for lamps and
 * hands every lamp found to scanResult on the main thread. Connections, writes and notifications
 * go to one MoonBeamBleRequests.
 */
@SuppressLint("MissingPermission")
abstract class BLEActivity(
    private val bleRequests: MoonBeamBleRequests = MoonBeamBleRequests(Job())
) : BaseActivity(), BleRequestsInterface by bleRequests {

    private val peripheral = BLEPeripheral()
    private val scanCallback = BLEActivityScanCallback(this)
    /**
     * True from the moment a scanner accepts scanCallback until the next stopScan; both scan
     * methods read and set it only while holding this object's monitor.
     */
    private var scanning = false

    private val advertiseCallback = object : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings) {
            advertiseStartSuccess(settingsInEffect)
        }

        override fun onStartFailure(errorCode: Int) {
            advertiseStartFailure(errorCode)
        }
    }

    private val adapterStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent without the state extra reaches adapterStateChange as
            // BluetoothAdapter.ERROR.
            adapterStateChange(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR))
        }
    }

    internal abstract fun scanResult(device: MoonBeamDevice)

    abstract fun adapterStateChange(state: Int)

    abstract fun advertiseStartSuccess(settingsInEffect: AdvertiseSettings)

    abstract fun advertiseStartFailure(errorCode: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Parser.initialize(this)
        // Registered here and unregistered in onDestroy; unregisterReceiver throws for a receiver
        // that was never registered, so the two calls must stay paired.
        registerReceiver(adapterStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        stopScan()
        peripheral.close()
        unregisterReceiver(adapterStateReceiver)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun bluetoothEnabled(): Boolean {
        // No adapter, as on a device without Bluetooth, counts as disabled.
        return BluetoothAdapter.getDefaultAdapter()?.isEnabled == true
    }

    /**
     * Advertises this phone and starts the scan; lamps then arrive through scanResult.
     */
    fun advertiseWrapper() {
        val status = peripheral.init(this)
        // On any other init status the service is not set and nothing is advertised; the status is
        // only logged.
        if (status == BLEPeripheral.INIT_STATUS_OK) {
            peripheral.setService()
            peripheral.startAdvertise(advertiseCallback)
        } else {
            Logger.error(TAG, "peripheral init failed: $status")
        }
        // Runs even when advertising could not be set up.
        startScan()
    }

    @Synchronized
    fun startScan() {
        if (scanning) return
        // Without an adapter or LE scanner, for example with Bluetooth off, this returns with
        // scanning still false, so a later call can try again.
        val scanner = BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner ?: return
        scanner.startScan(scanCallback)
        scanning = true
    }

    @Synchronized
    fun stopScan() {
        if (!scanning) return
        BluetoothAdapter.getDefaultAdapter()?.bluetoothLeScanner?.stopScan(scanCallback)
        // Cleared even when no scanner is left to stop.
        scanning = false
    }

    fun stopAdvertise() {
        peripheral.stopAdvertise()
    }

    /**
     * Keeps only devices whose advertised name is a lamp's (Moon_L, Moon_V, Moon_U).
     */
    fun onDeviceScanResult(device: BluetoothDevice, result: ScanResult, rssi: Int, scanRecord: ByteArray?) {
        // The scanRecord argument is preferred and the result's own record bytes are the fallback;
        // with neither, the result is dropped.
        val bytes = scanRecord ?: result.scanRecord?.bytes ?: return
        val moonBeamDevice = MoonBeamDevice(AdRecord.parseScanRecord(bytes), device, result.rssi, null, true)
        if (!Board.isMoonBeam(moonBeamDevice.name)) return
        runOnUiThread { scanResult(moonBeamDevice) }
    }

    /**
     * Commands posted by CentralManager (e.g. the disconnect command) are written to the lamp.
     */
    @Subscribe
    fun onWriteRequest(request: Events.WriteRequest) {
        // The write's completion is ignored by the empty callback.
        writeCommand(request.address, StringCommand(request.command)) { }
    }

    companion object {
        val TAG: String = BLEActivity::class.java.simpleName
    }
}
