/*
 * Runs the commissioning screen: each device reported by scanResult is connected and put through a
 * handshake, and devices that finish it as base units whose MAC is not in the stored device list
 * are shown for the user to pick. The handshake waits for a ready-for-command reply, then
 * peripheralHandshakeHandler sends five queries in turn; each valid reply fills a placeholder
 * ScannedDevice and sends the next command. Two timers bound it: RFCRunnable on the Handler limits
 * the wait for the first reply, and a per-address java.util.Timer ends any later step that stalls.
 * All handshake maps are keyed by device address and are reset through cleanup and stopHandshake.
 * Tapping a listed device opens CommissionDialogFragment, and saving sends a DeviceCreate through
 * the view model and closes the screen on success.
 */
package com.talbelia.moonbeam_v2.activity

import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseSettings
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.adapter.CommissionRecyclerViewAdapter
import com.talbelia.moonbeam_v2.adapter.ScannedDeviceListener
import com.talbelia.moonbeam_v2.api.model.DeviceCreate
import com.talbelia.moonbeam_v2.api.model.ScannedDevice
import com.talbelia.moonbeam_v2.api.repository.CommissionRepository
import com.talbelia.moonbeam_v2.ble.BleResponse
import com.talbelia.moonbeam_v2.ble.CentralManager
import com.talbelia.moonbeam_v2.ble.MoonBeamBleRequests
import com.talbelia.moonbeam_v2.ble.MoonBeamDevice
import com.talbelia.moonbeam_v2.ble.Utils
import com.talbelia.moonbeam_v2.ble.model.Command
import com.talbelia.moonbeam_v2.ble.model.StringCommand
import com.talbelia.moonbeam_v2.databinding.ActivityCommissionBinding
import com.talbelia.moonbeam_v2.factory.CommissionModelFactory
import com.talbelia.moonbeam_v2.helper.Logger
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.view.CommissionDialogFragment
import com.talbelia.moonbeam_v2.viewmodel.CommissionViewModel

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask

class CommissionActivity : BLEActivity(), ScannedDeviceListener, CommissionDialogFragment.OnCommissionDialogFragmentClickListener {
    companion object {
        val TAG: String = CommissionActivity::class.java.simpleName

        const val PERIPHERAL_HANDSHAKE_STATE_IDLE = 0
        const val PERIPHERAL_HANDSHAKE_STATE_WAITING_FOR_RFC = 1
        const val PERIPHERAL_HANDSHAKE_STATE_GET_UNIT_TYPE = 2
        const val PERIPHERAL_HANDSHAKE_STATE_GET_ASSEMBLY_NUMBER = 3
        const val PERIPHERAL_HANDSHAKE_STATE_GET_APPLICATION_VERSION = 4
        const val PERIPHERAL_HANDSHAKE_STATE_GET_BOOTLOADER_VERSION = 5
        const val PERIPHERAL_HANDSHAKE_STATE_GET_BLUETOOTH_VERSION = 6
        const val PERIPHERAL_HANDSHAKE_TIMER_INTERVAL: Long = 1000
        const val PERIPHERAL_HANDSHAKE_NORMAL_TIMEOUT = 2000
        const val PERIPHERAL_HANDSHAKE_RFC_TIMEOUT = 30000
        const val PERIPHERAL_DISCONNECT_DELAY = 5000
        const val PERIPHERAL_RFC_TIMER_INTERVAL = 250
        const val PERIPHERAL_HANDSHAKE_IN_PROGRESS_LIMIT = 25
    }

    private lateinit var root: View
    private lateinit var model: CommissionViewModel
    private lateinit var preferences: Preferences

    private lateinit var listAdapter: CommissionRecyclerViewAdapter
    private val devices: MutableList<ScannedDevice> = mutableListOf()
    private var selectedDevice: ScannedDevice? = null

    private var peripheralHandler = Handler()
    private var scannedDeviceAddresses = ArrayList<String>()
    /**
     * Time the wait for the ready-for-command reply started; 0 means no RFC wait is armed, and
     * RFCRunnable stops rescheduling itself when it reads 0.
     */
    private var peripheralRFCTimerTime: MutableMap<String, Long?> = LinkedHashMap()
    /**
     * One RFCRunnable per address, replaced on each new handshake attempt in scanResult.
     */
    private val peripheralRFCRunnable: MutableMap<String, RFCRunnable?> = LinkedHashMap()
    /**
     * One Timer per address while a handshake runs; cleanup cancels and removes it, so the next
     * attempt gets a fresh Timer.
     */
    private var peripheralHandshakeTimer: MutableMap<String, Timer?> = LinkedHashMap()
    /**
     * Current handshake step per address, using the PERIPHERAL_HANDSHAKE_STATE_* values; IDLE
     * means the timeout check and the response handler both do nothing.
     */
    internal val peripheralHandshakeState: MutableMap<String, Int> = LinkedHashMap()
    /**
     * Time the current handshake step began; 0 means no step is being timed, which is the case
     * while waiting for RFC.
     */
    private var peripheralHandshakeTimerTime: MutableMap<String, Long?> = LinkedHashMap()
    /**
     * Placeholder device per address; entries are created on the first response and never removed,
     * so a retry reuses the same object.
     */
    private var peripheralHandshakeDevices: MutableMap<String, ScannedDevice?> = LinkedHashMap()
    /**
     * True from the connect call until cleanup removes the entry; while set, further scan results
     * for that address are ignored.
     */
    private var peripheralHandshakeInProgress: MutableMap<String, Boolean?> = LinkedHashMap()
    /**
     * Result of the last finished attempt. Only true blocks new attempts, so a failed device
     * (false) is tried again on its next scan result.
     */
    private var peripheralHandshakeComplete: MutableMap<String, Boolean?> = LinkedHashMap()
    /**
     * Latest MoonBeamDevice per address, refreshed on every scan result. The !! lookups in the
     * handshake code assume scanResult has already stored the address.
     */
    internal val deviceMap: MutableMap<String, MoonBeamDevice?> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivityCommissionBinding>(this, R.layout.activity_commission)
        root = binding.root

        val repo = CommissionRepository.instance
        model = ViewModelProviders.of(this, CommissionModelFactory(repo)).get(CommissionViewModel::class.java)
        preferences = Preferences(this)
        model.setFromPreferences(preferences)
        listAdapter = CommissionRecyclerViewAdapter(this, this, devices)
        setupClickListeners()
        // The adapter is set in a posted task, so it is attached after onCreate returns, once the
        // layout manager and divider below are in place.
        root.post { findViewById<RecyclerView>(R.id.commissionList)?.adapter = listAdapter }
        binding.commission = model

        root.findViewById<RecyclerView>(R.id.commissionList).layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(root.findViewById<RecyclerView>(R.id.commissionList).context, DividerItemDecoration.VERTICAL)
        root.findViewById<RecyclerView>(R.id.commissionList).addItemDecoration(dividerItemDecoration)
        // Replaces the LinkedHashMap with a HashMap; this map is only read and written by address,
        // so losing insertion order changes nothing.
        peripheralHandshakeDevices = HashMap()
    }

    override fun onStart() {
        super.onStart()

        if (bluetoothEnabled()) {
            advertiseWrapper()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        stopScan()
        stopAdvertise()
        // Cancels every running handshake Timer. removeCallbacksAndMessages(null) below clears
        // every pending RFCRunnable on the Handler.
        peripheralHandshakeTimer.values.forEach { it?.cancel() }
        peripheralHandler.removeCallbacksAndMessages(null)
    }

    private fun setupClickListeners() {
        root.findViewById<ImageButton>(R.id.commissionClose).setOnClickListener { finish() }
    }


    // scanned device is clicked
    override fun onScannedDeviceClick(position: Int, entry: ScannedDevice) {
        // Kept for onSaveClicked, which reads its MAC address, versions and part number with !!.
        selectedDevice = entry
        CommissionDialogFragment().show(supportFragmentManager, CommissionDialogFragment.TAG)
    }

    // user clicked cancel from the dialog
    override fun onCancelClicked(dialog: CommissionDialogFragment) {
        dialog.dismiss()
    }

    // user clicked save from the dialog
    override fun onSaveClicked(dialog: CommissionDialogFragment, serialNumber: String) {
        // Both the stored token and the selected site must exist, or these !! throw.
        val token = preferences.tokenResponse!!.token
        val siteId = preferences.selectedSite!!.id
        val deviceCreate = DeviceCreate(
                siteId,
                selectedDevice!!.macAddress,
                serialNumber,
                selectedDevice!!.bootloaderVersion,
                selectedDevice!!.appVersion,
                selectedDevice!!.partNumber,
                "EC55D5DD-C944-4A18-ACEC-C273ABF91723",
                serialNumber)
        // Only a non-null result stores the returned list as the device list, dismisses the dialog
        // and closes the screen; a null result leaves the dialog open.
        model.commissionDevice(this, token, deviceCreate).observe(this, { result ->
            if (result != null) {
                preferences.devices = result.toMutableList()
                dialog.dismiss()
                Toast.makeText(this, R.string.commission_success, Toast.LENGTH_LONG).show()
                finish()
            }
        })
    }

    override fun adapterStateChange(state: Int) {
        Logger.debug(TAG, "adapterStateChange")
    }

    override fun scanResult(device: MoonBeamDevice) {
        val address = device.address
        // Stored even for addresses already listed or handshaken, so later lookups get the newest
        // device object.
        deviceMap.put(address, device)
        // Addresses already added to the list skip everything below; so do addresses whose
        // handshake completed or is still running.
        if (!scannedDeviceAddresses.contains(address)) {
            if (peripheralHandshakeComplete.containsKey(address) && peripheralHandshakeComplete.get(address) == true) {
                Logger.debug(TAG, "peripheral handshake already complete for " + device.name + " (" + address + ")")
                return
            }
            if (peripheralHandshakeInProgress.containsKey(address) && peripheralHandshakeInProgress.get(address) == true) {
                Logger.debug(TAG, "peripheral handshake in progress for " + device.name + " (" + address + ")")
                return
            }
            Logger.debug(TAG, "scanResult: " + device.name + " (" + address + ")")
            // The RFCRunnable constructor writes 0L into peripheralRFCTimerTime, so the timestamp
            // is put after it. run() checks the 30000 ms limit every 250 ms while that value is
            // non-zero, and stops once the RFC has set it back to 0.
            peripheralRFCRunnable.put(address, RFCRunnable(address))
            peripheralRFCTimerTime.put(address, System.currentTimeMillis())
            peripheralHandler.postDelayed(peripheralRFCRunnable.get(address), PERIPHERAL_RFC_TIMER_INTERVAL.toLong())
            if (!peripheralHandshakeTimer.containsKey(address)) {
                peripheralHandshakeTimer.put(address, Timer())
                // Delay 0 and a 1000 ms period; the task's init has already reset the state to
                // IDLE and the step time to 0 before connect is called.
                peripheralHandshakeTimer.get(address)?.scheduleAtFixedRate(
                        PeripheralHandshakeTimerTask(address),
                        0,
                        PERIPHERAL_HANDSHAKE_TIMER_INTERVAL
                )
            }
            peripheralHandshakeInProgress.put(address, true)

            connect(deviceMap.get(address)!!.device, { status: Int ->
                Logger.debug(TAG, "$address connection state changed: $status")
                when (status) {
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        Logger.info(TAG, "$address disconnected")
                        // Clears the timer, the in-progress flag and the state, so a later scan
                        // result can start a new attempt unless the handshake completed.
                        cleanup(address)
                    }

                    // From here the handler only accepts the ready-for-command reply. The step
                    // time stays 0, so only RFCRunnable can time out this wait.
                    BluetoothProfile.STATE_CONNECTED -> peripheralHandshakeState.put(address, PERIPHERAL_HANDSHAKE_STATE_WAITING_FOR_RFC)

                    MoonBeamBleRequests.STATE_SERVICE_DISCOVERY_COMPLETE -> {
                        // Enables notifications on the Command characteristic; every notification
                        // is trimmed and handed to peripheralHandshakeHandler with this scan's
                        // device name.
                        notifyCommand(deviceMap.get(address)!!.device.address, true, { response: BleResponse ->
                            if (response.status == BleResponse.STATUS_SUCCESS) {
                                Logger.info(TAG, "$address connected")
                            } else {
                                Logger.error(TAG, "$address invalid response enabling notification on Command")
                            }
                        }, { command: Command ->
                            peripheralHandshakeHandler(device.name, address, command.stringData.trim())
                        })
                    }

                    // A connect timeout ends the handshake as failed and disconnects if still
                    // connected.
                    MoonBeamBleRequests.STATE_CONNECT_TIMEOUT -> stopHandshake(address, false)
                }
            })
        }
    }

    override fun advertiseStartFailure(errorCode: Int) {
        Logger.debug(TAG, "advertiseStartFailure: " + errorCode)
    }

    override fun advertiseStartSuccess(settingsInEffect: AdvertiseSettings) {
        Logger.debug(TAG, "advertiseStartSuccess")
    }

    internal fun peripheralHandshakeHandler(name: String, address: String, resp: String) {
        if (peripheralHandshakeDevices[address] == null) {
            // A placeholder of unknown type and empty strings is created on the first response and
            // filled in as each handshake step succeeds.
            peripheralHandshakeDevices[address] = ScannedDevice(name, ScannedDevice.TYPE_UNKNOWN, "", "", "", "", address)
        }
        // A reply that does not pass the current step's check is ignored and the step stays put,
        // so the Timer ends the attempt 2000 ms after the step began; a null or IDLE state matches
        // no branch.
        when (peripheralHandshakeState[address]) {
            PERIPHERAL_HANDSHAKE_STATE_WAITING_FOR_RFC -> if (resp == CentralManager.RESP_READY_FOR_COMMAND) {
                // A late ready-for-command after a completed handshake is dropped.
                if (peripheralHandshakeComplete.get(address) == true) return
                peripheralRFCTimerTime.put(address, 0L) // the RFC came: disarm its timeout
                peripheralHandshakeTimerTime.put(address, System.currentTimeMillis())
                peripheralHandshakeState.put(address, PERIPHERAL_HANDSHAKE_STATE_GET_UNIT_TYPE)
                // The completion lambda is empty; the reply comes back through the notification
                // callback and is matched by the next branch.
                writeCommand(deviceMap[address]!!.device.address, StringCommand(CentralManager.CMD_GET_UNIT_TYPE)) {}
            }

            PERIPHERAL_HANDSHAKE_STATE_GET_UNIT_TYPE -> {
                val unitType = Utils.getUnitType(resp)
                // An unknown unit type is treated as an invalid reply and the step keeps waiting.
                if (unitType != ScannedDevice.TYPE_UNKNOWN) {
                    peripheralHandshakeTimerTime.put(address, System.currentTimeMillis())
                    peripheralHandshakeDevices.get(address)?.type = unitType
                    peripheralHandshakeState.put(address, PERIPHERAL_HANDSHAKE_STATE_GET_ASSEMBLY_NUMBER)
                    writeCommand(deviceMap.get(address)!!.device.address, StringCommand(CentralManager.CMD_GET_ASSEMBLY_NUMBER)) {}
                }
            }

            PERIPHERAL_HANDSHAKE_STATE_GET_ASSEMBLY_NUMBER -> if (Utils.isAssemblyValid(resp)) {
                peripheralHandshakeTimerTime.put(address, System.currentTimeMillis())
                peripheralHandshakeDevices.get(address)?.partNumber = resp
                peripheralHandshakeState.put(address, PERIPHERAL_HANDSHAKE_STATE_GET_APPLICATION_VERSION)
                writeCommand(deviceMap.get(address)!!.device.address, StringCommand(CentralManager.CMD_GET_APPLICATION_VERSION)) {}
            }

            PERIPHERAL_HANDSHAKE_STATE_GET_APPLICATION_VERSION -> if (Utils.isApplicationVersionValid(resp)) {
                peripheralHandshakeTimerTime.put(address, System.currentTimeMillis())
                peripheralHandshakeDevices.get(address)?.appVersion = resp
                peripheralHandshakeState.put(address, PERIPHERAL_HANDSHAKE_STATE_GET_BOOTLOADER_VERSION)
                writeCommand(deviceMap.get(address)!!.device.address, StringCommand(CentralManager.CMD_GET_BOOTLOADER_VERSION)) {}
            }

            PERIPHERAL_HANDSHAKE_STATE_GET_BOOTLOADER_VERSION -> if (Utils.isBootloaderVersionValid(resp)) {
                peripheralHandshakeTimerTime.put(address, System.currentTimeMillis())
                peripheralHandshakeDevices.get(address)?.bootloaderVersion = resp
                peripheralHandshakeState.put(address, PERIPHERAL_HANDSHAKE_STATE_GET_BLUETOOTH_VERSION)
                writeCommand(deviceMap.get(address)!!.device.address, StringCommand(CentralManager.CMD_GET_BLUETOOTH_VERSION)) {}
            }

            // No new timestamp is taken here, so this last reply must arrive within 2000 ms of the
            // bootloader step's stamp.
            PERIPHERAL_HANDSHAKE_STATE_GET_BLUETOOTH_VERSION -> if (Utils.isBluetoothVersionValid(resp)) {
                peripheralHandshakeDevices.get(address)?.bluetoothVersion = resp
                if (peripheralHandshakeDevices.get(address) != null) {
                    // Only BASE devices are listed, and only when no stored device has
                    // the same MAC address. A null preferences.devices throws here.
                    if (peripheralHandshakeDevices.get(address)!!.type == ScannedDevice.TYPE_BASE) {
                        // only list devices that are not already commissioned
                        var found = false
                        for (device in preferences.devices!!) {
                            if (device.macAddress == address) {
                                found = true
                                break
                            }
                        }
                        if (!found) {
                            // Also added to scannedDeviceAddresses, so scanResult skips this
                            // address from now on and it is listed only once.
                            listAdapter.addItem(peripheralHandshakeDevices.get(address)!!)
                            scannedDeviceAddresses.add(address)
                        }
                    }
                }
                // Every valid Bluetooth version ends the attempt as completed, including non-BASE
                // and already-commissioned devices, which are therefore never tried again.
                stopHandshake(address, true)
            }
        }
    }

    /**
     * Ends an attempt: cleanup first stops the Timer and resets the state, then the result is
     * recorded, then a still-connected device gets a disconnect command before the link is
     * dropped.
     */
    internal fun stopHandshake(address: String, completed: Boolean) {
        cleanup(address)
        peripheralHandshakeComplete.put(address, completed)
        if (isConnected(deviceMap.get(address)!!.device.address)) {
            CentralManager.instance.commandDisconnectBluetooth(deviceMap.get(address)!!.device.address)
            disconnect(deviceMap.get(address)!!.device.address)
        }
    }

    /**
     * Can run twice for one attempt, from stopHandshake and again from the disconnect callback;
     * the containsKey checks and plain puts make the second run change nothing. It leaves the
     * completion flag, the placeholder and the RFC time alone.
     */
    internal fun cleanup(address: String) {
        if (peripheralHandshakeTimer.containsKey(address)) {
            peripheralHandshakeTimer.get(address)?.cancel()
            peripheralHandshakeTimer.remove(address)
        }
        if (peripheralHandshakeInProgress.containsKey(address)) {
            peripheralHandshakeInProgress.remove(address)
        }
        peripheralHandshakeTimerTime.put(address, 0L)
        peripheralHandshakeState.put(address, PERIPHERAL_HANDSHAKE_STATE_IDLE)
    }

    //### runnable classes
    private inner class PeripheralHandshakeTimerTask(private val address: String) : TimerTask() {
        init {
            // Puts the address into IDLE with no step timed, so heartbeats before CONNECTED do
            // nothing.
            peripheralHandshakeState.put(address, PERIPHERAL_HANDSHAKE_STATE_IDLE)
            peripheralHandshakeTimerTime.put(address, 0L)
        }

        /**
         * The Timer ticks straight away (delay 0) and then every 1000 ms until cleanup cancels it.
         * Each check runs on the main thread, which owns the handshake maps.
         */
        override fun run() = runOnUiThread {
            Logger.debug(TAG, "PeripheralHandshakeTimerTask heartbeat for $address")
            var timeout = false
            if (peripheralHandshakeState.get(address) != PERIPHERAL_HANDSHAKE_STATE_IDLE) {
                if (peripheralHandshakeTimerTime.get(address) != 0L) {
                    // Example: a step stamped at 10000 ms seen by ticks at 11000 and 12000 gives
                    // 1000 (keep waiting) then 2000 (timeout); with a 1000 ms tick the attempt
                    // ends 2000 to 3000 ms after the stamp.
                    timeout = System.currentTimeMillis() - peripheralHandshakeTimerTime.get(address)!! >= PERIPHERAL_HANDSHAKE_NORMAL_TIMEOUT
                    if (timeout) {
                        Logger.warning(TAG, "timeout during peripheral handshake state " + peripheralHandshakeState)
                        peripheralHandshakeState.put(address, PERIPHERAL_HANDSHAKE_STATE_IDLE)
                        peripheralHandshakeTimerTime.put(address, 0L)
                    }
                }
            }

            if (timeout) {
                // Called after the reset above; stopHandshake's cleanup cancels this same Timer,
                // so no further ticks run for this address.
                stopHandshake(address, false)
            }
        }
    }

    /**
     * Polls on peripheralHandler every 250 ms until the ready-for-command reply clears the time to
     * 0 or 30000 ms pass.
     */
    private inner class RFCRunnable(private var address: String) : Runnable {
        init {
            // Runs at construction, so scanResult must put the real start time after creating the
            // runnable, or run() stops at once.
            peripheralRFCTimerTime.put(address, 0L)
        }

        override fun run() {
            // A 0 time means the RFC arrived or the timeout already fired, so the runnable ends
            // without rescheduling.
            if (peripheralRFCTimerTime.get(address) != 0L) {
                // Example: start at 5000 ms; at 34750 the elapsed 29750 is under the limit and it
                // reposts, and at 35000 the elapsed 30000 reaches it.
                val timeout = System.currentTimeMillis() - peripheralRFCTimerTime.get(address)!! >= PERIPHERAL_HANDSHAKE_RFC_TIMEOUT
                if (timeout) {
                    // Cleared first, so this timeout fires only once per attempt.
                    peripheralRFCTimerTime.put(address, 0L)
                    // Only disconnects; it does not call stopHandshake or cleanup, and clearing
                    // the handshake maps is left to the STATE_DISCONNECTED branch of the connect
                    // callback.
                    runOnUiThread {
                        Logger.debug(TAG, "timeout waiting for RFC")
                        val deviceAddress = deviceMap.get(address)!!.device.address
                        if (isConnected(deviceAddress)) {
                            CentralManager.instance.commandDisconnectBluetooth(deviceAddress)
                            disconnect(deviceAddress)
                        }
                    }
                    return
                }
                // Reposts itself only while the wait is armed and under the limit.
                peripheralHandler.postDelayed(this, PERIPHERAL_RFC_TIMER_INTERVAL.toLong())
            }
        }
    }

}
