/*
 * Finds nearby BLE units, runs a question-and-answer handshake with each one over its command
 * characteristic, lists every unit whose handshake completes, and on the user's confirmation
 * streams a firmware image from a raw resource to the chosen unit. All per-unit state lives in
 * maps keyed by the device address. peripheralHandshakeState chooses how
 * peripheralHandshakeHandler reads each notification. Each accepted answer stamps
 * peripheralHandshakeTimerTime, writes the next command and advances the state. A per-unit Timer
 * task ends the handshake when the stamp goes stale, an RFCRunnable on the main Handler gives up
 * when the first ready answer never arrives, and firmware packets go out from a background task
 * that waits on an acknowledgement flag set by the handler.
 */
package com.talbelia.moonbeam_v2.activity

import android.app.AlertDialog
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseSettings
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.adapter.ScannedDeviceListener
import com.talbelia.moonbeam_v2.adapter.UpgradeRecyclerViewAdapter
import com.talbelia.moonbeam_v2.api.model.ScannedDevice
import com.talbelia.moonbeam_v2.api.repository.UpgradeRepository
import com.talbelia.moonbeam_v2.ble.CentralManager
import com.talbelia.moonbeam_v2.ble.MoonBeamBleRequests
import com.talbelia.moonbeam_v2.ble.MoonBeamDevice
import com.talbelia.moonbeam_v2.ble.Utils
import com.talbelia.moonbeam_v2.ble.model.ByteArrayCommand
import com.talbelia.moonbeam_v2.ble.model.StringCommand
import com.talbelia.moonbeam_v2.databinding.ActivityUpgradeBinding
import com.talbelia.moonbeam_v2.factory.UpgradeModelFactory
import com.talbelia.moonbeam_v2.helper.Logger
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.view.GeneralDialogFragment
import com.talbelia.moonbeam_v2.viewmodel.UpgradeViewModel
import java.io.InputStream
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

/**
 * Serves as the BLEActivity callback target for scan and adapter events, as the click listener for
 * listed units and as the listener for the confirmation dialog. A clicked unit waits in
 * tempSelectedDevice until the dialog is answered.
 */
class UpgradeActivity : BLEActivity(), ScannedDeviceListener,
    GeneralDialogFragment.OnGeneralDialogFragmentClickListener {

    private lateinit var model: UpgradeViewModel
    private lateinit var preferences: Preferences
    /**
     * Items are added only in the GET_BLUETOOTH_VERSION step, after a unit's handshake has
     * completed.
     */
    private lateinit var listAdapter: UpgradeRecyclerViewAdapter
    private lateinit var root: View

    // List of all BLE devices
    private val devices: MutableList<ScannedDevice> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityUpgradeBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_upgrade)

        // Setup class vars
        this.root = binding.root
        // The factory supplies UpgradeRepository.instance to the view model, so the model is built
        // with that repository rather than through a no-argument constructor.
        this.model = ViewModelProviders
            .of(this, UpgradeModelFactory(UpgradeRepository.instance))
            .get(UpgradeViewModel::class.java)
        this.preferences = Preferences(this)
        // Setup ViewModel from preferences
        this.model.setFromPreferences(this.preferences)
        this.listAdapter = UpgradeRecyclerViewAdapter(this, this, this.devices)
        // Setup button click listeners
        this.setupClickListeners()
        // We need to wait until the view is ready to attach the adapter
        root.post(Runnable {
            val recyclerView: RecyclerView? = this.findViewById(R.id.upgradeList)
            recyclerView?.adapter = this.listAdapter
        })
        // Bind model
        binding.upgrade = this.model
        // Set RecyclerView layout manager and separators
        root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.upgradeList).layoutManager =
            androidx.recyclerview.widget.LinearLayoutManager(this)
        // The divider uses the RecyclerView's own context, and its VERTICAL orientation matches
        // the vertical LinearLayoutManager set just above.
        val dividerItemDecoration =
            androidx.recyclerview.widget.DividerItemDecoration(
                root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.upgradeList).context,
                androidx.recyclerview.widget.DividerItemDecoration.VERTICAL)
        root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.upgradeList).addItemDecoration(
            dividerItemDecoration)
    }

    /**
     * Scanning restarts each time the activity becomes visible. Every result then arrives through
     * scanResult.
     */
    override fun onStart() {
        super.onStart()

        startScan()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stopping the scan first keeps new scanResult calls from creating timers or posts while
        // the rest are torn down.
        stopScan()
        // Only Timers still in the map are cancelled here; cleanup has already cancelled and
        // removed the rest.
        peripheralHandshakeTimer.values.forEach { it.cancel() }
        // Passing null removes every pending post on this Handler, so no RFCRunnable runs after
        // destruction.
        peripheralHandler.removeCallbacksAndMessages(null)
    }

    override fun adapterStateChange(state: Int) {
        Logger.debug(TAG, "adapterStateChange")
    }

    /**
     * Created with the looper of the constructing thread, the main thread for an activity, so
     * RFCRunnable polls there.
     */
    private val peripheralHandler = Handler()

    /**************************** PERIPHERAL SETUP ***************************************************/
    // Scan
    private val scannedDeviceAddresses = ArrayList<String>()
    /**
     * Start of the wait for the first ready answer, per address. A value of 0 disarms RFCRunnable.
     */
    private val peripheralRFCTimerTime: MutableMap<String, Long> = LinkedHashMap()
    /**
     * A new RFCRunnable replaces the old one each time scanResult starts a handshake for the
     * address.
     */
    private val peripheralRFCRunnable = LinkedHashMap<String, RFCRunnable>()
    /**
     * Holds the latest result for every address, whether or not a handshake starts.
     * onPositiveClicked takes the unit's name from here.
     */
    private val scannedDevices: MutableMap<String, MoonBeamDevice> = LinkedHashMap()
    // Upgrade
    private val peripheralUpgradeInProgress = LinkedHashMap<String, Boolean>()
    // Handshake
    private val peripheralHandshakeTimer = LinkedHashMap<String, Timer>()
    /**
     * Holds one of the PERIPHERAL_HANDSHAKE_STATE_* or PERIPHERAL_FIRMWARE_UPDATE_STATE_* values
     * per address. It is concurrent because sendFirmwareLine writes it off the main thread. An
     * address with no entry matches no branch of the handler.
     */
    private val peripheralHandshakeState: MutableMap<String, Int> = ConcurrentHashMap()
    /**
     * Counts NAKs since the last ACK. It is reset at the start of an upgrade, on every ACK and
     * when the retry limit is hit.
     */
    private val peripheralUpdateTryCount: MutableMap<String, Int> = LinkedHashMap()
    // The maps read or written by sendFirmwareLine's background task are concurrent ones
    private val peripheralFirmware = ConcurrentHashMap<String, Array<ByteArray>>()
    /**
     * Index of the firmware record to send next. sendFirmwareLine advances it after a whole
     * record, and the NAK branch steps it back by one before resending.
     */
    private val peripheralFirmwareIndex = ConcurrentHashMap<String, Int>()
    /**
     * Cleared before each packet write and set by the ACK branch of the handler. The background
     * send loop polls it to know the packet was acknowledged.
     */
    private val peripheralLastWriteComplete = ConcurrentHashMap<String, Boolean>()
    /**
     * Number of full FIRMWARE_PACKET_SIZE packets per record. A 256-byte record is 262 bytes long,
     * which gives 13 packets, and a 16-byte record is 22 bytes, which gives 1.
     */
    private val peripheralFirmwarePacketsPerLine: MutableMap<String, Int> = ConcurrentHashMap()
    /**
     * Bytes left over after the full packets: 262 % 20 = 2 and 22 % 20 = 2.
     */
    private val peripheralFirmwareLastPacketBytes: MutableMap<String, Int> = ConcurrentHashMap()
    /**
     * Time of the last accepted step, per address. PeripheralHandshakeTimerTask times out from it,
     * and a value of 0 switches that check off.
     */
    private val peripheralHandshakeTimerTime = ConcurrentHashMap<String, Long>()
    /**
     * The ScannedDevice that the handshake steps fill in. It stays after the handshake so that
     * onPositiveClicked can pick the firmware from its type and legacy flag.
     */
    private val peripheralHandshakeDevices = LinkedHashMap<String, ScannedDevice>()
    /**
     * True while a handshake runs. cleanup removes it, so a later scan result can start again
     * unless the handshake completed.
     */
    private val peripheralHandshakeInProgress = LinkedHashMap<String, Boolean>()
    /**
     * Written by stopHandshake. A true value blocks new handshakes, and the firmware states read
     * it with !!, so an entry must exist before those states are reached.
     */
    private val peripheralHandshakeComplete = LinkedHashMap<String, Boolean>()
    /**
     * Latest MoonBeamDevice per address. Every connect, write and disconnect call looks up the
     * platform device here.
     */
    private val deviceMap = ConcurrentHashMap<String, MoonBeamDevice>()

    override fun scanResult(device: MoonBeamDevice) {
        val deviceAddress = device.address

        // Both maps are refreshed on every result, even when the checks below return early.
        deviceMap[deviceAddress] = device
        scannedDevices[deviceAddress] = device

        // Addresses already listed after a completed handshake are skipped entirely.
        if (!scannedDeviceAddresses.contains(deviceAddress)) {
            // A completed handshake or one still in progress ends processing here. An address
            // whose last handshake ended with completed=false falls through and starts over.
            if (peripheralHandshakeComplete.containsKey(deviceAddress) && peripheralHandshakeComplete[deviceAddress]!!) {
                Logger.debug(TAG, "peripheral handshake already complete for ${device.name} (${deviceAddress})")
                return
            } else if (peripheralHandshakeInProgress.containsKey(deviceAddress) && peripheralHandshakeInProgress[deviceAddress]!!) {
                Logger.debug(TAG, "peripheral handshake in progress for ${device.name} (${deviceAddress})")
                return
            }

            Logger.debug(TAG, "scanResult: ${device.name} ($deviceAddress)")

            // For RFC timeout timer: RFCRunnable's init zeroes the stamp, so it is set after
            peripheralRFCRunnable[deviceAddress] = RFCRunnable(deviceAddress)
            peripheralRFCTimerTime[deviceAddress] = System.currentTimeMillis()
            // The first check runs PERIPHERAL_RFC_TIMER_INTERVAL ms from now.
            peripheralHandler.postDelayed(peripheralRFCRunnable[deviceAddress], PERIPHERAL_RFC_TIMER_INTERVAL.toLong())

            // Create handshake timer
            if (!peripheralHandshakeTimer.containsKey(deviceAddress)) {
                // An existing Timer is kept. cleanup removes the Timer when a handshake ends, so
                // the next attempt gets a new one.
                peripheralHandshakeTimer[deviceAddress] = Timer()
                // Runs immediately (delay 0) and then every PERIPHERAL_HANDSHAKE_TIMER_INTERVAL
                // ms. The task's init has just set the state to IDLE and the stamp to 0, so
                // nothing can time out until the first accepted step stamps the time; until then
                // RFCRunnable alone bounds the wait.
                peripheralHandshakeTimer[deviceAddress]?.scheduleAtFixedRate(
                    PeripheralHandshakeTimerTask(deviceAddress), 0, PERIPHERAL_HANDSHAKE_TIMER_INTERVAL)
            }
            // Set before connecting so that repeated advertisements from the same unit return
            // early at the check above.
            peripheralHandshakeInProgress[deviceAddress] = true

            this.connect(this.deviceMap[deviceAddress]!!.device) { it: Int ->
                Logger.debug(TAG, "$deviceAddress connection state changed: $it")

                when (it) {
                    // Once services are discovered, notifications are enabled on the command
                    // characteristic. The first callback reports the write status, and the second
                    // receives every notification, whose trimmed text drives the handshake state
                    // machine.
                    MoonBeamBleRequests.STATE_SERVICE_DISCOVERY_COMPLETE -> {
                        this.notifyCommand(this.deviceMap[deviceAddress]!!.device.address, true, {
                            if (it.status != BluetoothGatt.GATT_SUCCESS) {
                                Logger.error(TAG, "$deviceAddress invalid response enabling notification on Command")
                            } else {
                                Logger.info(TAG, "$deviceAddress connected")
                            }
                        }, {
                            peripheralHandshakeHandler(device.name, deviceAddress, it.stringData.trim())
                        })
                    }
                    // Only in WAITING_FOR_RFC does the handler accept the ready answer that begins
                    // the handshake; any earlier notification matches no branch.
                    BluetoothProfile.STATE_CONNECTED -> {
                        this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_HANDSHAKE_STATE_WAITING_FOR_RFC
                    }
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        Logger.info(TAG, "$deviceAddress disconnected")
                        // cleanup leaves peripheralHandshakeComplete and scannedDeviceAddresses
                        // alone, so a unit that finished its handshake stays listed and is not
                        // handshaken again.
                        this.cleanup(deviceAddress)
                    }
                    MoonBeamBleRequests.STATE_CONNECT_TIMEOUT -> {
                        // Recorded as not completed, so a later scan result may retry this
                        // address.
                        this.stopHandshake(deviceAddress, false)
                    }
                    else -> Unit
                }
            }
        }
    }

    override fun advertiseStartSuccess(settingsInEffect: AdvertiseSettings) {
        Logger.debug(TAG, "advertiseStartSuccess")
    }

    override fun advertiseStartFailure(errorCode: Int) {
        Logger.debug(TAG, "advertiseStartFailure: $errorCode")
    }

    private fun sendFirmwareLine(deviceAddress: String) {
        // AsyncTask.execute runs the block on AsyncTask's default serial executor, so each queued
        // call sends its whole record before the next call starts.
        AsyncTask.execute {
            var buf_sz: Int
            // Picks the record at the index as it stands when the task runs, not when it was
            // queued.
            val line: ByteArray = this.peripheralFirmware[deviceAddress]!![this.peripheralFirmwareIndex[deviceAddress]!!]

            // The range is inclusive. Steps 0 to packetsPerLine-1 send full packets, and the last
            // step sends the leftover bytes. For 262 bytes, x = 0..12 copies 20 bytes each from
            // offsets 0 to 240, and x = 13 copies 2 bytes from offset 260, which makes 262 in all.
            for (x in 0..this.peripheralFirmwarePacketsPerLine[deviceAddress]!!) {
                if (x == this.peripheralFirmwarePacketsPerLine[deviceAddress]) {
                    buf_sz = this.peripheralFirmwareLastPacketBytes[deviceAddress]!!
                } else {
                    buf_sz = FIRMWARE_PACKET_SIZE
                }

                val buf = ByteArray(buf_sz)
                System.arraycopy(line, x * FIRMWARE_PACKET_SIZE, buf, 0, buf_sz)

                // The flag is cleared before the write so the wait below covers this packet's ACK.
                // RESPONSE makes the handler read the next notification as ACK, NAK or end of
                // firmware. The new stamp restarts the handshake timeout.
                this.peripheralLastWriteComplete[deviceAddress] = false
                this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_FIRMWARE_UPDATE_STATE_RESPONSE
                this.peripheralHandshakeTimerTime[deviceAddress] = System.currentTimeMillis()

                // The write callback is empty, so progress is judged only from the notifications.
                this.writeCommand(this.deviceMap[deviceAddress]!!.device.address, ByteArrayCommand(buf)) {}

                val startTime: Long = System.currentTimeMillis()
                // Leaves the wait when the ACK branch sets the flag or after
                // PERIPHERAL_FIRMWARE_WRITE_LINE_TIMEOUT ms. In the second case the next packet is
                // sent anyway.
                while (!this.peripheralLastWriteComplete[deviceAddress]!!) {
                    if (System.currentTimeMillis() - startTime < PERIPHERAL_FIRMWARE_WRITE_LINE_TIMEOUT) {
                        // Busy wait until the write is acknowledged or the timeout expires
                    } else {
                        break
                    }
                }
            }

            // Advanced only after every packet of the record has been written.
            this.peripheralFirmwareIndex[deviceAddress] = this.peripheralFirmwareIndex[deviceAddress]!! + 1
        }
    }

    /**
     * Reads one notification according to the unit's current state. The handshake runs RFC, unit
     * type, assembly number, application version, bootloader version, Bluetooth version, then
     * lists the unit. The upgrade runs ready answer, CMD_FIRMWARE_SEND, firmware-ready answer,
     * then packets with ACK or NAK. An answer that fails its check leaves the state unchanged, so
     * the timer task ends the handshake PERIPHERAL_HANDSHAKE_NORMAL_TIMEOUT ms after the last
     * accepted step.
     */
    internal fun peripheralHandshakeHandler(name: String, deviceAddress: String, resp: String) {
        if (peripheralHandshakeDevices[deviceAddress] == null) {
            // Starts as a placeholder of unknown type and empty fields. The handshake steps below
            // fill it in.
            peripheralHandshakeDevices[deviceAddress] = ScannedDevice(name, ScannedDevice.TYPE_UNKNOWN, "", "", "", "", deviceAddress)
        }
        Logger.debug(TAG, "MODE: ${this.peripheralHandshakeState[deviceAddress]}")
        when (this.peripheralHandshakeState[deviceAddress]) {
            PERIPHERAL_HANDSHAKE_STATE_WAITING_FOR_RFC -> {
                // The completion check keeps a ready answer from restarting the handshake for a
                // unit that has already finished.
                if (resp == CentralManager.RESP_READY_FOR_COMMAND && peripheralHandshakeComplete[deviceAddress] != true) {
                    this.peripheralRFCTimerTime[deviceAddress] = 0L // the RFC came: disarm its timeout
                    // This is the first stamp for the unit. Before it the stamp is 0, so from here
                    // on the timer task enforces the normal timeout.
                    this.peripheralHandshakeTimerTime[deviceAddress] = System.currentTimeMillis()
                    this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_HANDSHAKE_STATE_GET_UNIT_TYPE
                    this.writeCommand(this.deviceMap[deviceAddress]!!.device.address, StringCommand(CentralManager.CMD_GET_UNIT_TYPE)) {}
                }
            }
            PERIPHERAL_HANDSHAKE_STATE_GET_UNIT_TYPE -> {
                val unitType: Int = Utils.getUnitType(resp)
                // An unknown unit type is treated as no valid answer.
                if (unitType != ScannedDevice.TYPE_UNKNOWN) {
                    this.peripheralHandshakeTimerTime[deviceAddress] = System.currentTimeMillis()
                    peripheralHandshakeDevices[deviceAddress]?.type = unitType
                    this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_HANDSHAKE_STATE_GET_ASSEMBLY_NUMBER
                    this.writeCommand(this.deviceMap[deviceAddress]!!.device.address, StringCommand(CentralManager.CMD_GET_ASSEMBLY_NUMBER)) {}
                }
            }
            PERIPHERAL_HANDSHAKE_STATE_GET_ASSEMBLY_NUMBER -> {
                if (Utils.isAssemblyValid(resp)) {
                    this.peripheralHandshakeTimerTime[deviceAddress] = System.currentTimeMillis()
                    peripheralHandshakeDevices[deviceAddress]?.partNumber = resp
                    this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_HANDSHAKE_STATE_GET_APPLICATION_VERSION
                    this.writeCommand(this.deviceMap[deviceAddress]!!.device.address, StringCommand(CentralManager.CMD_GET_APPLICATION_VERSION)) {}
                }
            }
            PERIPHERAL_HANDSHAKE_STATE_GET_APPLICATION_VERSION -> {
                if (Utils.isApplicationVersionValid(resp)) {
                    this.peripheralHandshakeTimerTime[deviceAddress] = System.currentTimeMillis()
                    peripheralHandshakeDevices[deviceAddress]?.appVersion = resp
                    this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_HANDSHAKE_STATE_GET_BOOTLOADER_VERSION
                    this.writeCommand(this.deviceMap[deviceAddress]!!.device.address, StringCommand(CentralManager.CMD_GET_BOOTLOADER_VERSION)) {}
                }
            }
            PERIPHERAL_HANDSHAKE_STATE_GET_BOOTLOADER_VERSION -> {
                if (Utils.isBootloaderVersionValid(resp)) {
                    this.peripheralHandshakeTimerTime[deviceAddress] = System.currentTimeMillis()
                    peripheralHandshakeDevices[deviceAddress]?.bootloaderVersion = resp
                    this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_HANDSHAKE_STATE_GET_BLUETOOTH_VERSION
                    this.writeCommand(this.deviceMap[deviceAddress]!!.device.address, StringCommand(CentralManager.CMD_GET_BLUETOOTH_VERSION)) {}
                }
            }
            PERIPHERAL_HANDSHAKE_STATE_GET_BLUETOOTH_VERSION -> {
                // This step sets no new stamp; stopHandshake's cleanup sets it back to 0 anyway.
                if (Utils.isBluetoothVersionValid(resp)) {
                    peripheralHandshakeDevices[deviceAddress]?.bluetoothVersion = resp
                    if (peripheralHandshakeDevices[deviceAddress] != null) {
                        // The address is recorded first so later scan results return at once.
                        // stopHandshake(…, true) then marks the unit complete and disconnects it,
                        // and only after that does it appear in the list.
                        scannedDeviceAddresses.add(deviceAddress)
                        stopHandshake(deviceAddress, true)
                        this.listAdapter.addItem(peripheralHandshakeDevices[deviceAddress]!!)
                    }
                }
            }
            // Reached only after CMD_FIRMWARE_SEND was written in the WAITING_FOR_FWR_RFC branch
            // below.
            PERIPHERAL_FIRMWARE_UPDATE_STATE_WAITING_FOR_FWR -> {
                if (resp == CentralManager.RESP_FIRMWARE_READY) {
                    // The !! relies on the entry that stopHandshake wrote when the unit was
                    // listed.
                    if (peripheralHandshakeComplete[deviceAddress]!!) {
                        this.peripheralHandshakeTimerTime[deviceAddress] = System.currentTimeMillis()
                        this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_FIRMWARE_UPDATE_STATE_SEND

                        this.sendFirmwareLine(deviceAddress)
                    }
                }
            }
            // onPositiveClicked sets this state, and the STATE_CONNECTED callback sets it again,
            // so the ready answer after reconnecting opens the transfer.
            PERIPHERAL_FIRMWARE_UPDATE_STATE_WAITING_FOR_FWR_RFC ->
                if (resp == CentralManager.RESP_READY_FOR_COMMAND) {
                    if (peripheralHandshakeComplete[deviceAddress]!!) {
                        this.peripheralHandshakeTimerTime[deviceAddress] = System.currentTimeMillis()
                        this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_FIRMWARE_UPDATE_STATE_WAITING_FOR_FWR

                        this.writeCommand(this.deviceMap[deviceAddress]!!.device.address, StringCommand(CentralManager.CMD_FIRMWARE_SEND)) {}
                    }
                }
            PERIPHERAL_FIRMWARE_UPDATE_STATE_RESPONSE -> {
                // The answer is searched for ACK first, so an answer that holds both ACK and NAK
                // counts as an ACK.
                if (resp.indexOf(CentralManager.ACK) >= 0) {
                    this.peripheralUpdateTryCount[deviceAddress] = 0
                    this.peripheralHandshakeTimerTime[deviceAddress] = System.currentTimeMillis()
                    this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_FIRMWARE_UPDATE_STATE_SEND
                    // Setting the flag lets the background loop stop waiting for the current
                    // packet.
                    this.peripheralLastWriteComplete[deviceAddress] = true

                    // Queues another send on the serial executor, which runs after the task in
                    // progress finishes.
                    this.sendFirmwareLine(deviceAddress)
                } else if (resp.indexOf(CentralManager.NAK) >= 0) {
                    // With PERIPHERAL_FIRMWARE_RETRY_MAX at 5, NAKs 1 to 4 each lead to a resend,
                    // and the fifth NAK in a row ends the upgrade with the failure dialog.
                    this.peripheralUpdateTryCount[deviceAddress] = this.peripheralUpdateTryCount[deviceAddress]!! + 1
                    if (this.peripheralUpdateTryCount[deviceAddress]!! >= PERIPHERAL_FIRMWARE_RETRY_MAX) {
                        this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_FIRMWARE_UPDATE_STATE_IDLE
                        this.peripheralUpdateTryCount[deviceAddress] = 0
                        // A stamp of 0 switches off the timer check. Firmware IDLE (11) differs
                        // from the handshake IDLE (0), so the timer task skips the state only
                        // because of the zero stamp.
                        this.peripheralHandshakeTimerTime[deviceAddress] = 0

                        AlertDialog.Builder(this)
                            .setTitle(R.string.upgrade_moonbeam_failure_title)
                            .setMessage(R.string.upgrade_moonbeam_failure_message)
                            .setPositiveButton(
                                R.string.upgrade_moonbeam_failure_ok_button
                            ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                            .show()
                    } else {
                        this.peripheralHandshakeTimerTime[deviceAddress] = System.currentTimeMillis()
                        // Steps the index back by one so that the send below targets the preceding
                        // record.
                        this.peripheralFirmwareIndex[deviceAddress] = this.peripheralFirmwareIndex[deviceAddress]!! - 1

                        this.sendFirmwareLine(deviceAddress)
                    }
                } else if (resp.trim { it <= ' ' }.contains(CentralManager.RESP_END_OF_FIRMWARE)) {
                    // The end-of-firmware marker ends the transfer, and the zero stamp below keeps
                    // the timer task from ending it afterwards.
                    this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_FIRMWARE_UPDATE_STATE_IDLE
                    this.peripheralHandshakeTimerTime[deviceAddress] = 0

                    AlertDialog.Builder(this)
                        .setTitle(R.string.upgrade_moonbeam_success_title)
                        .setMessage(R.string.upgrade_moonbeam_success_message)
                        .setPositiveButton(
                            R.string.upgrade_moonbeam_success_ok_button
                        ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                        .show()

                    this.peripheralUpgradeInProgress[deviceAddress] = false
                }
            }
        }
    }

    /**
     * cleanup runs first, so the Timer is cancelled and the state is IDLE before the result is
     * recorded and the link is dropped. The !! lookups rely on every address reaching here having
     * come through scanResult.
     */
    internal fun stopHandshake(deviceAddress: String, completed: Boolean) {
        cleanup(deviceAddress)
        peripheralHandshakeComplete[deviceAddress] = completed

        // Disconnects only when still connected. CentralManager's commandDisconnectBluetooth is
        // called before this activity's own disconnect.
        if (this.isConnected(this.deviceMap[deviceAddress]!!.device.address)) {
            CentralManager.instance.commandDisconnectBluetooth(this.deviceMap[deviceAddress]!!.device.address)
            disconnect(this.deviceMap[deviceAddress]!!.device.address)
        }
    }

    /**
     * Resets only the handshake bookkeeping. peripheralHandshakeComplete, the RFC stamp and the
     * firmware maps are left as they are.
     */
    internal fun cleanup(deviceAddress: String) {
        if (this.peripheralHandshakeTimer.containsKey(deviceAddress)) {
            this.peripheralHandshakeTimer[deviceAddress]?.cancel()
            this.peripheralHandshakeTimer.remove(deviceAddress)
        }
        if (this.peripheralHandshakeInProgress.containsKey(deviceAddress)) {
            this.peripheralHandshakeInProgress.remove(deviceAddress)
        }

        this.peripheralHandshakeTimerTime[deviceAddress] = 0
        // IDLE together with a zero stamp means a Timer task still running for this address finds
        // nothing to time out.
        this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_HANDSHAKE_STATE_IDLE
    }

    /**************************** BUTTON SETUP *******************************************************/
    private fun setupClickListeners() {
        // Finishing the activity leads to onDestroy, which stops the scan and the timers.
        root.findViewById<ImageButton>(R.id.upgradeClose).setOnClickListener {
            finish()
        }
    }

    /**************************** SCANNED DEVICE LISTENER ********************************************/
    private var tempSelectedDevice: ScannedDevice? = null
    /**
     * The chosen unit is kept until the dialog reports back through onPositiveClicked or
     * onNegativeClicked.
     */
    override fun onScannedDeviceClick(position: Int, entry: ScannedDevice) {
        this.tempSelectedDevice = entry

        val dialogTitle = getString(R.string.upgrade_alert_dialog_title)
        val dialogDescription = getString(R.string.upgrade_alert_dialog_description)
        val noText = getString(R.string.upgrade_alert_dialog_no)
        val yesText = getString(R.string.upgrade_alert_dialog_yes)
        GeneralDialogFragment.newInstance(
            dialogTitle,
            dialogDescription,
            noText,
            yesText,
            false
        ).show(
            supportFragmentManager,
            GeneralDialogFragment.TAG
        )
    }

    /**************************** DIALOG FRAGMENT LISTENER *******************************************/
    override fun onNegativeClicked(dialog: GeneralDialogFragment) {
        this.tempSelectedDevice = null
    }

    /**
     * Picks the firmware image for the unit, splits it into fixed-length records, prepares the
     * transfer maps and reconnects, since stopHandshake disconnected the unit when its handshake
     * completed. From then on, notifications go through the firmware states of
     * peripheralHandshakeHandler.
     */
    override fun onPositiveClicked(dialog: GeneralDialogFragment) {
        // The !! requires a click on the list to have come before this dialog answer.
        val deviceAddress: String = this.tempSelectedDevice!!.macAddress
        this.peripheralUpgradeInProgress[deviceAddress] = true
        this.tempSelectedDevice = null

        val firmwareResource: Int
        val recordBytes: Int
        val device = peripheralHandshakeDevices[deviceAddress]!!

        // The firmware image depends on the legacy flag and the unit type (BASE, COVER or SENTRY).
        // Legacy units use 16-byte records and the others 256-byte records. Any other type throws.
        if (device.isLegacy() && device.type == ScannedDevice.TYPE_BASE) {
            firmwareResource = R.raw.f16base_v2409
            recordBytes = 16
        } else if (device.isLegacy() && device.type == ScannedDevice.TYPE_COVER) {
            firmwareResource = R.raw.f16cover_v2409
            recordBytes = 16
        } else if (device.isLegacy() && device.type == ScannedDevice.TYPE_SENTRY) {
            firmwareResource = R.raw.f16sentry_v2409
            recordBytes = 16
        } else if (!device.isLegacy() && device.type == ScannedDevice.TYPE_BASE) {
            firmwareResource = R.raw.f256base_v2409
            recordBytes = 256
        } else if (!device.isLegacy() && device.type == ScannedDevice.TYPE_COVER) {
            firmwareResource = R.raw.f256cover_v2409
            recordBytes = 256
        } else if (!device.isLegacy() && device.type == ScannedDevice.TYPE_SENTRY) {
            firmwareResource = R.raw.f256sentry_v2409
            recordBytes = 256
        } else {
            throw RuntimeException("Unknown Type")
        }

        val stream: InputStream = resources.openRawResource(firmwareResource)

        val fw: ByteArray
        // Each record holds recordBytes plus 6 more bytes: 16 gives 22 and 256 gives 262.
        val recordLen: Int = recordBytes + 5 + 1

        try {
            // The whole file is read, whatever its size and however many reads the stream needs.
            fw = stream.readBytes()
            stream.close()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

        // The file must hold a whole number of records. A 2620-byte file of 262-byte records gives
        // 10 records, while a 2621-byte file throws.
        if (fw.size % recordLen != 0) {
            throw IllegalArgumentException("FW file has invalid length.")
        }

        val fwLength: Int = fw.size / recordLen
        // fwLength is the number of records. Each record is copied into its own array so a record
        // can be indexed by peripheralFirmwareIndex.
        val firmwareFile = Array(fwLength) { ByteArray(recordLen) }

        for (i in firmwareFile.indices) {
            System.arraycopy(fw, i * recordLen, firmwareFile[i], 0, recordLen)
        }

        // update firmware
        this.peripheralUpdateTryCount[deviceAddress] = 0
        // The state is set before connecting, so the first ready answer is taken as the start of
        // the transfer rather than of a new handshake.
        this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_FIRMWARE_UPDATE_STATE_WAITING_FOR_FWR_RFC
        this.peripheralFirmware[deviceAddress] = firmwareFile
        this.peripheralFirmwarePacketsPerLine[deviceAddress] = recordLen / FIRMWARE_PACKET_SIZE
        this.peripheralFirmwareLastPacketBytes[deviceAddress] = recordLen % FIRMWARE_PACKET_SIZE
        this.peripheralFirmwareIndex[deviceAddress] = 0

        // The callback has the same shape as the one in scanResult, but here the state leads the
        // notifications into the firmware branches.
        this.connect(this.deviceMap[deviceAddress]!!.device) { it: Int ->
            Logger.debug(UpgradeActivity.TAG, "$deviceAddress connection state changed: $it")

            when (it) {
                MoonBeamBleRequests.STATE_SERVICE_DISCOVERY_COMPLETE -> {
                    this.notifyCommand(this.deviceMap[deviceAddress]!!.device.address, true, {
                        if (it.status != BluetoothGatt.GATT_SUCCESS) {
                            Logger.error(UpgradeActivity.TAG, "$deviceAddress invalid response enabling notification on Command")
                        } else {
                            Logger.info(UpgradeActivity.TAG, "$deviceAddress connected")
                        }
                    }, {
                        // The name comes from the stored scan result, as the handler needs one to
                        // create a placeholder when no entry exists.
                        peripheralHandshakeHandler(scannedDevices[deviceAddress]!!.name, deviceAddress, it.stringData.trim())
                    })
                }
                BluetoothProfile.STATE_CONNECTED -> {
                    this.peripheralHandshakeState[deviceAddress] = PERIPHERAL_FIRMWARE_UPDATE_STATE_WAITING_FOR_FWR_RFC
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    Logger.info(UpgradeActivity.TAG, "$deviceAddress disconnected")
                    this.cleanup(deviceAddress)
                }
                MoonBeamBleRequests.STATE_CONNECT_TIMEOUT -> {
                    // Marks the unit as not completed. The firmware branches then see false and
                    // ignore later answers.
                    this.stopHandshake(deviceAddress, false)
                }
                else -> Unit
            }
        }
    }

    /**************************** TIMER TASKS ********************************************************/
    private inner class PeripheralHandshakeTimerTask(private val deviceAddress: String) : TimerTask() {
        // The check runs on the main thread, which the handshake state machine runs on too
        override fun run() = runOnUiThread {
            // The flag defers stopHandshake until after the when block, so the state and stamp are
            // reset before cleanup cancels this Timer.
            var timeout = false
            Logger.debug(TAG, "PeripheralHandshakeTimerTask heartbeat for $deviceAddress")

            // Units in the handshake IDLE state are skipped. In every other state a zero stamp
            // also means there is nothing to time out.
            when (this@UpgradeActivity.peripheralHandshakeState[deviceAddress]) {
                PERIPHERAL_HANDSHAKE_STATE_IDLE -> {}
                else -> {
                    if (this@UpgradeActivity.peripheralHandshakeTimerTime[deviceAddress] != 0L) {
                        // For a stamp of 10000 and a current time of 12000, 2000 ≥ 2000, so the
                        // step times out.
                        if (System.currentTimeMillis() - this@UpgradeActivity.peripheralHandshakeTimerTime[deviceAddress]!! >= PERIPHERAL_HANDSHAKE_NORMAL_TIMEOUT.toLong()) {
                            Logger.warning(TAG, "timeout during peripheral handshake state ${this@UpgradeActivity.peripheralHandshakeState}")
                            this@UpgradeActivity.peripheralHandshakeState[deviceAddress] = PERIPHERAL_HANDSHAKE_STATE_IDLE
                            this@UpgradeActivity.peripheralHandshakeTimerTime[deviceAddress] = 0L
                            timeout = true
                        }
                    }
                }
            }

            if (timeout) {
                // Ends the handshake as failed. cleanup cancels this task's Timer, so it does not
                // run again.
                this@UpgradeActivity.stopHandshake(deviceAddress, false)
            }
        }

        /**
         * Runs when scanResult creates the task, before the Timer first runs it, and clears any
         * state left from an earlier attempt.
         */
        init {
            this@UpgradeActivity.peripheralHandshakeState[deviceAddress] = PERIPHERAL_HANDSHAKE_STATE_IDLE
            this@UpgradeActivity.peripheralHandshakeTimerTime[deviceAddress] = 0L
        }
    }

    /**
     * Polls on the main-thread handler every PERIPHERAL_RFC_TIMER_INTERVAL (250 ms). A zero stamp
     * means not armed (the RFC came), and polling stops. After PERIPHERAL_HANDSHAKE_RFC_TIMEOUT
     * (30000 ms) it disconnects and stops re-posting itself.
     */
    private inner class RFCRunnable(private val deviceAddress: String) : Runnable {

        override fun run() {
            if (this@UpgradeActivity.peripheralRFCTimerTime[deviceAddress] != 0L) {
                if (System.currentTimeMillis() - this@UpgradeActivity.peripheralRFCTimerTime[deviceAddress]!! >= PERIPHERAL_HANDSHAKE_RFC_TIMEOUT) {
                    // Disarmed before disconnecting so the poll stops and this branch runs once.
                    this@UpgradeActivity.peripheralRFCTimerTime[deviceAddress] = 0L
                    // This runnable already runs on the main Handler, and runOnUiThread runs the
                    // block at once when called from the UI thread.
                    this@UpgradeActivity.runOnUiThread {
                        Logger.debug(TAG, "timeout waiting for RFC")
                        val address = deviceMap[deviceAddress]!!.device.address
                        if (isConnected(address)) {
                            CentralManager.instance.commandDisconnectBluetooth(address)
                            disconnect(address)
                        }
                    }
                    return
                }
                // Reposts only while armed and not yet expired. A stamp of 0 ends the polling
                // without a disconnect.
                this@UpgradeActivity.peripheralHandler.postDelayed(this, PERIPHERAL_RFC_TIMER_INTERVAL.toLong())
            }
        }

        init {
            this@UpgradeActivity.peripheralRFCTimerTime[deviceAddress] = 0
        }
    }

    companion object {
        // Debugging
        val TAG: String = UpgradeActivity::class.java.simpleName

        // Peripheral
        const val PERIPHERAL_DISCONNECT_DELAY = 5000
        /**
         * Maximum time in ms between accepted handshake or firmware steps before the timer task
         * ends the handshake.
         */
        const val PERIPHERAL_HANDSHAKE_NORMAL_TIMEOUT = 2000
        /**
         * Period in ms of each unit's PeripheralHandshakeTimerTask.
         */
        const val PERIPHERAL_HANDSHAKE_TIMER_INTERVAL = 1000L
        /**
         * Handshake states 0 to 6 run in the order given here.
         */
        const val PERIPHERAL_HANDSHAKE_STATE_IDLE = 0
        const val PERIPHERAL_HANDSHAKE_STATE_WAITING_FOR_RFC = 1
        const val PERIPHERAL_HANDSHAKE_STATE_GET_UNIT_TYPE = 2
        const val PERIPHERAL_HANDSHAKE_STATE_GET_ASSEMBLY_NUMBER = 3
        const val PERIPHERAL_HANDSHAKE_STATE_GET_APPLICATION_VERSION = 4
        const val PERIPHERAL_HANDSHAKE_STATE_GET_BOOTLOADER_VERSION = 5
        const val PERIPHERAL_HANDSHAKE_STATE_GET_BLUETOOTH_VERSION = 6

        /**************************** PERIPHERAL RFC VARS ************************************************/
        const val PERIPHERAL_RFC_TIMER_INTERVAL = 250
        /**
         * Time in ms to wait for the first ready answer after the handshake starts.
         */
        const val PERIPHERAL_HANDSHAKE_RFC_TIMEOUT = 30000
        const val PERIPHERAL_HANDSHAKE_IN_PROGRESS_LIMIT = 25

        /**************************** PERIPHERAL FIRMWARE UPDATE VARS ************************************/
        const val PERIPHERAL_FIRMWARE_UPDATE_STATE_WAITING_FOR_FWR_RFC = 7
        /**
         * Firmware states use 7 to 11 so they never clash with the handshake states 0 to 6, as
         * both are stored in peripheralHandshakeState.
         */
        const val PERIPHERAL_FIRMWARE_UPDATE_STATE_WAITING_FOR_FWR = 8
        const val PERIPHERAL_FIRMWARE_UPDATE_STATE_SEND = 9
        const val PERIPHERAL_FIRMWARE_UPDATE_STATE_RESPONSE = 10
        const val PERIPHERAL_FIRMWARE_UPDATE_STATE_IDLE = 11
        /**
         * Number of NAKs in a row after which the upgrade is abandoned.
         */
        const val PERIPHERAL_FIRMWARE_RETRY_MAX = 5
        /**
         * Largest number of bytes sent in a single command write. Records are split into packets
         * of this size.
         */
        const val FIRMWARE_PACKET_SIZE = 20
        /**
         * Time in ms that the send loop waits for each packet's ACK before moving on.
         */
        const val PERIPHERAL_FIRMWARE_WRITE_LINE_TIMEOUT = 100
    }

}
