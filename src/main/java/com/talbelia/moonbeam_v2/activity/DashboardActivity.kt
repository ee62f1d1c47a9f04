package com.talbelia.moonbeam_v2.activity

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseSettings
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.databinding.DataBindingUtil
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.api.model.Device
import com.talbelia.moonbeam_v2.api.model.ScannedDevice
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.api.repository.DeviceRepository
import com.talbelia.moonbeam_v2.ble.CentralManager
import com.talbelia.moonbeam_v2.ble.LogManager
import com.talbelia.moonbeam_v2.ble.MoonBeamBleRequests
import com.talbelia.moonbeam_v2.ble.MoonBeamDevice
import com.talbelia.moonbeam_v2.ble.model.StringCommand
import com.talbelia.moonbeam_v2.databinding.ActivityDashboardBinding
import com.talbelia.moonbeam_v2.factory.DashboardModelFactory
import com.talbelia.moonbeam_v2.helper.Logger
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.service.SyncService
import com.talbelia.moonbeam_v2.viewmodel.DashboardViewModel
import com.google.android.material.navigation.NavigationView
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * The dashboard page that controls bluetooth and grabbing logs from moonbeams.
 *
 * The Moonbeam will send Moonbeam Ready For command to state that is it ready to process commands, then the app will have to send it the Get Complete Log command.
 */
class DashboardActivity : BLEActivity() {

    //region Properties
    private lateinit var preferences: Preferences
    private lateinit var model: DashboardViewModel
    private var canRetrieveLogs: Boolean = false
    private lateinit var root: View
    private var retrievedDevice: Device? = null // this is set if we want to download the logs now, once the device is found this is set to null
    private var REQUEST_CODE_PERMISSION_COARSE_LOCATION_START_SCAN = 1
    //endregion

    //region define Peripheral disconnect interval timer

    /**
     * This handler is used for PeripheralRFCRunnable timeout during waitFor RFC
     */
    private val peripheralHandler = Handler()

    /**
     * This time is when the RFC timer starts
     */
    private val peripheralRFCTimerTime = mutableMapOf<String, Long>()

    /**
     * This is for for RFC timeout
     */
    private val peripheralRFCRunnable = mutableMapOf<String, RFCRunnable>()

    /**
     * This is the timer for the moonbeam interval
     */
    private val peripheralHandshakeTimer = mutableMapOf<String, Timer>()

    /**
     * This is the actual state if we are in a state machine (see static defines)
     */
    private val peripheralHandshakeState = mutableMapOf<String, Int>()

    /**
     * This time is when the interval timer starts for handshaking, it times out how long a normal command can take to respond back
     */
    private val peripheralHandshakeTimerTime = mutableMapOf<String, Long>()

    /**
     * Response data per device
     */
    private val peripheralHandshakeResponse = mutableMapOf<String, String>()

    /**
     * The device that we are currently handshaking with
     */
    private var peripheralHandshakeDevices = mutableMapOf<String, ScannedDevice>()

    /**
     * If this is true, we are handshaking with a device
     */
    private val peripheralHandshakeInProgress = mutableMapOf<String, Boolean>()

    /**
     * If this is true, we are done handshaking and have got the complete log
     */
    private val peripheralHandshakeComplete = mutableMapOf<String, Boolean>()

    /**
     * We store the devices we scan as they connect and this allows us to access them later when we are writing to them
     */
    internal val deviceMap = mutableMapOf<String, MoonBeamDevice>()
    //endregion

    //region Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivityDashboardBinding>(this, R.layout.activity_dashboard)
        root = binding.root
        model = ViewModelProviders.of(this, DashboardModelFactory(DeviceRepository.INSTANCE, DeviceLogRepository.instance)).get(DashboardViewModel::class.java)
        preferences = Preferences(this)

        model.setFromPreferences(preferences)

        setupDevices()
        setupClickListeners()
        setupNavigation()

        if (
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            // if we already have it
            this.canRetrieveLogs = true
        }
        else if (
            !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
            !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            // no rationale needed, ask for the permissions
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_PERMISSION_COARSE_LOCATION_START_SCAN)
        }
        else { // explain why location access is needed
            Toast.makeText(this, resources.getString(R.string.need_location_access), Toast.LENGTH_LONG).show()
        }
        binding.dashboard = model

        peripheralHandshakeDevices = HashMap()


        // starts sync service
        val syncServiceIntent = Intent(applicationContext, SyncService::class.java)
        startService(syncServiceIntent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Logger.debug(TAG, "onRequestPermissionsResult")

        if (requestCode == REQUEST_CODE_PERMISSION_COARSE_LOCATION_START_SCAN) {
            // Both entries default to GRANTED, and only permissions present in the result arrays
            // overwrite them.
            val permissionResults = hashMapOf(
                Manifest.permission.ACCESS_COARSE_LOCATION to PackageManager.PERMISSION_GRANTED,
                Manifest.permission.ACCESS_FINE_LOCATION to PackageManager.PERMISSION_GRANTED
            )

            for (permission in permissions.withIndex()) {
                permissionResults[permission.value] = grantResults[permission.index]
            }

            if (permissionResults[Manifest.permission.ACCESS_COARSE_LOCATION] == PackageManager.PERMISSION_GRANTED &&
                permissionResults[Manifest.permission.ACCESS_FINE_LOCATION] == PackageManager.PERMISSION_GRANTED
            ) {
                this.canRetrieveLogs = true
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // A stored token is required. Each emission saves the device list and rebuilds the
        // spinner, which onCreate first fills from the cached list.
        model.getDevices(this, preferences.tokenResponse!!.token).observe(this) {
            preferences.devices = it?.toMutableList()
            setupDevices()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopAdvertise()
        peripheralHandshakeTimer.values.forEach { it.cancel() }
        peripheralHandler.removeCallbacksAndMessages(null)
    }
    //endregion

    //region Setups
    private fun setupDevices() {
        val devices = preferences.getSiteDevices()
        if (devices != null) {
            val deviceNames = devices.map { it.name }

            val spinnerAdapter = ArrayAdapter(this, R.layout.spinner_list_item, deviceNames)
            findViewById<Spinner>(R.id.dashboardSelectDevice).adapter = spinnerAdapter

            // The saved device is reselected only if it equals an entry in the current site list.
            if (preferences.device != null && devices.contains(preferences.device!!)) {
                findViewById<Spinner>(R.id.dashboardSelectDevice).setSelection(devices.indexOf(preferences.device!!))
            }

            findViewById<Spinner>(R.id.dashboardSelectDevice).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    Logger.debug(TAG, "WORKING")
                    preferences.device = devices[position]
                    // A selected site is required, and the view model is re-initialised for every
                    // selection.
                    model.initialize(this@DashboardActivity, preferences.selectedSite!!.id, preferences.device!!.id)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }
    }

    private fun setupClickListeners() {
        findViewById<ImageButton>(R.id.dashboardUser).setOnClickListener {
            findViewById<DrawerLayout>(R.id.dashboardDrawerLayout).openDrawer(GravityCompat.END)
        }
        findViewById<Button>(R.id.dashboardRetrieveDeviceLog).setOnClickListener {
            val device = Preferences(this).device
            if (device != null && canRetrieveLogs) { // make sure user selected a device and may scan
                retrievedDevice = device
                findViewById<ProgressBar>(R.id.dashboardProgressBar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dashboardProgressText).visibility = View.VISIBLE
                findViewById<TextView>(R.id.dashboardProgressText).text = getString(R.string.searching_for_moonbeam)
                // Resetting both flags lets a device that completed earlier be retrieved again;
                // without this, scanResult would return at the complete check.
                peripheralHandshakeComplete[retrievedDevice!!.macAddress] = false
                peripheralHandshakeInProgress[retrievedDevice!!.macAddress] = false
                if (bluetoothEnabled()) {
                    advertiseWrapper()
                }
            }
        }
        findViewById<Button>(R.id.dashboardOpenReports).setOnClickListener {
            if (preferences.device == null) {
                Toast.makeText(this, "Select a Device", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            ContextCompat.startActivity(this, Intent(this, DeviceLogActivity::class.java).setFlags(FLAG_ACTIVITY_NEW_TASK), null)
        }
        findViewById<Button>(R.id.dashboardHistoricReports).setOnClickListener {
            if (preferences.device == null) {
                Toast.makeText(this, "Select a Device", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            ContextCompat.startActivity(this, Intent(this, DeviceHistoryLogActivity::class.java).setFlags(FLAG_ACTIVITY_NEW_TASK), null)
        }
    }

    override fun adapterStateChange(state: Int) {
        Logger.debug(TAG, "adapterStateChange")
    }

    override fun advertiseStartFailure(errorCode: Int) {
        Logger.debug(TAG, "advertiseStartFailure: $errorCode")
    }

    override fun advertiseStartSuccess(settingsInEffect: AdvertiseSettings) {
        Logger.debug(TAG, "advertiseStartSuccess")
    }

    private fun setupNavigation() {
        findViewById<NavigationView>(R.id.dashboardNavigationView).setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.drawerCommissionMoonBeam -> {
                    findViewById<DrawerLayout>(R.id.dashboardDrawerLayout).closeDrawer(GravityCompat.END)
                    ContextCompat.startActivity(this, Intent(this, CommissionActivity::class.java).setFlags(FLAG_ACTIVITY_NEW_TASK), null)
                }
                R.id.drawerRelocateMoonBeam -> {
                    findViewById<DrawerLayout>(R.id.dashboardDrawerLayout).closeDrawer(GravityCompat.END)
                    ContextCompat.startActivity(this, Intent(this, RelocateActivity::class.java).setFlags(FLAG_ACTIVITY_NEW_TASK), null)
                }
                R.id.drawerSignOut -> {
                    findViewById<DrawerLayout>(R.id.dashboardDrawerLayout).closeDrawer(GravityCompat.END)
                    ContextCompat.startActivity(this, Intent(this, LoginActivity::class.java).setFlags(FLAG_ACTIVITY_NEW_TASK), null)
                    // This clears the activities of this task, so Back cannot return to the
                    // dashboard after sign-out.
                    finishAffinity()
                }
                R.id.drawerUpgradeMoonBeam -> {
                    findViewById<DrawerLayout>(R.id.dashboardDrawerLayout).closeDrawer(GravityCompat.END)
                    ContextCompat.startActivity(this, Intent(this, UpgradeActivity::class.java).setFlags(FLAG_ACTIVITY_NEW_TASK), null)
                }
            }
            true
        }
    }
    //endregion

    //region Helpers
    internal override fun scanResult(device: MoonBeamDevice) {
        val address = device.address
        deviceMap[address] = device
        // Only the device chosen with the retrieve button starts a handshake. Clearing
        // retrievedDevice makes later scan results for the same address do nothing until the
        // button is pressed again.
        if (retrievedDevice != null && address == retrievedDevice!!.macAddress) {
            retrievedDevice = null

            // These checks prevent a second handshake on an address that is already done or still
            // running.
            if (peripheralHandshakeComplete.containsKey(address) && peripheralHandshakeComplete[address] == true) {
                Logger.debug(TAG, "peripheral handshake already complete for ${device.name} ($address)")
                return
            }
            if (peripheralHandshakeInProgress.containsKey(address) && peripheralHandshakeInProgress[address] == true) {
                Logger.debug(TAG, "peripheral handshake in progress for ${device.name} ($address)")
                return
            }

            Logger.debug(TAG, "scanResult: ${device.name} ($address)")
            // start RFC timer
            peripheralRFCRunnable[address] = RFCRunnable(address)
            peripheralRFCTimerTime[address] = System.currentTimeMillis()
            // The first RFC check runs PERIPHERAL_RFC_TIMER_INTERVAL ms (250) after the device is
            // found.
            peripheralHandler.postDelayed(peripheralRFCRunnable[address]!!, PERIPHERAL_RFC_TIMER_INTERVAL.toLong())

            // There is one Timer per address. cleanup() cancels and removes it, and a cancelled
            // java.util.Timer cannot schedule new tasks, so the next retrieval must create a fresh
            // one.
            if (!peripheralHandshakeTimer.containsKey(address)) {
                peripheralHandshakeTimer[address] = Timer()
                peripheralHandshakeTimer[address]?.scheduleAtFixedRate(PeripheralHandshakeTimerTask(address), 0, PERIPHERAL_HANDSHAKE_TIMER_INTERVAL)
            }

            peripheralHandshakeInProgress[address] = true

            // This reads back the entry stored a few lines above, so it is present here.
            val moonBeamDevice = deviceMap[address]!!
            connect(moonBeamDevice.device) { state ->
                Logger.debug(TAG, "$address connection state changed: $state")
                when (state) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        // This starts the RFC wait. The normal timeout stays inactive until the
                        // RFC arrives, because the stamp is still zero.
                        peripheralHandshakeState[address] = PERIPHERAL_HANDSHAKE_STATE_WAITING_FOR_RFC
                        findViewById<TextView>(R.id.dashboardProgressText).text = getString(R.string.connected_downloading_logs)
                    }
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        Logger.info(TAG, "$address disconnected")
                        // A disconnect resets the state without setting the complete flag, so the
                        // address can be handshaked again on the next retrieval.
                        cleanup(address)
                    }
                    MoonBeamBleRequests.STATE_SERVICE_DISCOVERY_COMPLETE -> { // enable notifications for the command responses
                        val deviceAddress = deviceMap[address]!!.device.address
                        notifyCommand(deviceAddress, true,
                            { response ->
                                if (response.status == BluetoothGatt.GATT_SUCCESS) {
                                    Logger.info(TAG, "$address connected")
                                } else {
                                    Logger.error(TAG, "$address invalid response enabling notification on Command")
                                }
                            },
                            { commandResponse ->
                                val lines = commandResponse.stringData.split("\r") // split the response by carriage return
                                // One notification may carry several lines. "A\rB\r" splits into
                                // "A", "B" and "", and the empty piece is skipped.
                                for (line in lines) {
                                    if (line != "") {
                                        peripheralHandshakeHandler(device.name, address, line)
                                    }
                                }
                            }
                        )
                    }
                    MoonBeamBleRequests.STATE_CONNECT_TIMEOUT -> { // end the handshake without completing it
                        stopHandshake(address, false)
                    }
                    else -> {
                        // We don't care about this state right now
                    }
                }
            }
        }
    }
    //endregion

    //region writeCharacteristic handlers
    /**
     * This function handles the response from the peripheral. It is a state machine with the following states:
     * PERIPHERAL_HANDSHAKE_STATE_IDLE:
     * PERIPHERAL_HANDSHAKE_STATE_WAITING_FOR_RFC:
     * PERIPHERAL_HANDSHAKE_STATE_GET_COMPLETE_LOG:
     */
    internal fun peripheralHandshakeHandler(name: String, address: String, resp: String) {
        // Create a new ScannedDevice object if one doesn't already exist
        if (peripheralHandshakeDevices[address] == null) {
            peripheralHandshakeDevices[address] = ScannedDevice(name, 0, "", "", "", "", address)
        }
        // Initialise the response data text
        if (peripheralHandshakeResponse[address] == null) {
            peripheralHandshakeResponse[address] = ""
        }
        // Responses are dropped in IDLE or before any state exists for the address. The state
        // becomes WAITING_FOR_RFC only once the connection reports connected.
        when (peripheralHandshakeState[address]) {
            PERIPHERAL_HANDSHAKE_STATE_WAITING_FOR_RFC -> {
                if (resp == CentralManager.RESP_READY_FOR_COMMAND) {
                    // An RFC that arrives after the log has been completed is ignored.
                    if (peripheralHandshakeComplete[address] == true) return
                    peripheralRFCTimerTime[address] = 0 // the RFC came: disarm its timeout
                    peripheralHandshakeTimerTime[address] = System.currentTimeMillis()
                    peripheralHandshakeState[address] = PERIPHERAL_HANDSHAKE_GET_COMPLETE_LOG
                    val moonBeamDevice = deviceMap[address]!!
                    val deviceAddress = moonBeamDevice.device.address
                    // The write callback is unused. The log lines come back through the Command
                    // notifications set up in scanResult and re-enter this handler.
                    writeCommand(deviceAddress, StringCommand(CentralManager.CMD_GET_COMPLETE_LOG)) { }// write "Get Complete Log" command
                }
            }
            PERIPHERAL_HANDSHAKE_GET_COMPLETE_LOG -> {
                // Every log line refreshes the stamp, so the download runs until the device stays
                // silent for PERIPHERAL_HANDSHAKE_NORMAL_TIMEOUT. The heartbeat then ends it
                // through stopHandshake(address, false).
                peripheralHandshakeTimerTime[address] = System.currentTimeMillis()
                LogManager.getInstance(this).addLine(address, resp)
            }
        }
    }
    //endregion

    //region Peripheral disconnect interval timer definition
    /*
    This section times out if the peripheral doesn't respond fast enough.
    It is an interval timer that checks how long it has been since some event
    like receiving the advertising packet, receiving a response from a write request etc.
    If the timeout is exceeded it calls stopHandshake()
     */
    internal fun stopHandshake(address: String, completed: Boolean) {
        // hide the progress indicators
        runOnUiThread {
            // View changes are posted to the UI thread.
            findViewById<ProgressBar>(R.id.dashboardProgressBar).visibility = View.GONE
            findViewById<TextView>(R.id.dashboardProgressText).visibility = View.GONE
        }
        // This cancels the heartbeat and returns the state to IDLE with a zero stamp before the
        // complete flag is recorded.
        cleanup(address)

        // With true, scanResult ignores this address until the retrieve button resets the flag.
        peripheralHandshakeComplete[address] = completed
        // disconnect
        val deviceAddress = deviceMap[address]!!.device.address
        if (isConnected(deviceAddress)) {
            CentralManager.instance.commandDisconnectBluetooth(deviceAddress)
            disconnect(deviceAddress)
        }
        stopScan()
        stopAdvertise()

        // If log records were retrieved, show them in the RetrievedLogActivity
        if (LogManager.getInstance(this).logs.hasRecords(address)) {
            // Records are shown whether or not the handshake counted as completed, because a
            // finished download also ends through the timeout path with completed = false.
            val intent = Intent(this, RetrievedLogActivity::class.java).setFlags(FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(RetrievedLogActivity.ARG_ADDRESS, address)
            ContextCompat.startActivity(this, intent, null)
        }
    }
    /**
     * Calling this twice gives the same result; the disconnect callback calls it again after
     * stopHandshake has already done so.
     */
    internal fun cleanup(address: String) {
        if (peripheralHandshakeTimer.containsKey(address)) {
            peripheralHandshakeTimer[address]?.cancel()
            peripheralHandshakeTimer.remove(address)
        }
        if (peripheralHandshakeInProgress.containsKey(address)) {
            peripheralHandshakeInProgress.remove(address)
        }
        peripheralHandshakeTimerTime[address] = 0
        peripheralHandshakeState[address] = PERIPHERAL_HANDSHAKE_STATE_IDLE
    }

    private inner class PeripheralHandshakeTimerTask(private val address: String) : TimerTask() {
        init {
            // Creating the task resets the state machine to IDLE with a zero stamp, so the first
            // heartbeat (delay 0) cannot time out. The connect callback later moves the state to
            // WAITING_FOR_RFC.
            peripheralHandshakeState[address] = PERIPHERAL_HANDSHAKE_STATE_IDLE
            peripheralHandshakeTimerTime[address] = 0
        }

        // The check runs on the main thread, which owns the handshake maps
        override fun run() = runOnUiThread {
            Logger.debug(TAG, "PeripheralHandshakeTimerTask heartbeat for $address")
            // A timeout needs a state other than IDLE and a non-zero stamp. Both stay IDLE or zero
            // until the first RFC arrives, so this check does not cover the wait for RFC. Example:
            // a last line stamped at 10000 ms and a heartbeat at 12000 ms give 2000 >= 2000, which
            // ends the handshake.
            var timeout = false // set when the handshake timed out
            // check for normal timeout
            if (
                (peripheralHandshakeState[address] == null || peripheralHandshakeState[address] != PERIPHERAL_HANDSHAKE_STATE_IDLE) &&
                (peripheralHandshakeTimerTime[address] == null || peripheralHandshakeTimerTime[address] != 0L) &&
                System.currentTimeMillis() - peripheralHandshakeTimerTime[address]!! >= PERIPHERAL_HANDSHAKE_NORMAL_TIMEOUT
            ) {
                Logger.warning(TAG, "timeout during peripheral handshake state $peripheralHandshakeState")
                peripheralHandshakeState[address] = PERIPHERAL_HANDSHAKE_STATE_IDLE
                peripheralHandshakeTimerTime[address] = 0
                timeout = true
            }

            if (timeout) {
                stopHandshake(address, false)
            }
        }
    }

    private inner class RFCRunnable(private var address: String) : Runnable {
        init {
            // A stamp of 0 means the RFC wait is not armed, and run() then stops.
            peripheralRFCTimerTime[address] = 0
        }

        override fun run() {
            if (
                (peripheralRFCTimerTime[address] == null || peripheralRFCTimerTime[address] != 0L) &&
                System.currentTimeMillis() - peripheralRFCTimerTime[address]!! >= PERIPHERAL_HANDSHAKE_RFC_TIMEOUT
            ) {
                peripheralRFCTimerTime[address] = 0
                runOnUiThread {
                    Logger.debug(TAG, "timeout waiting for RFC")

                    val deviceAddress = deviceMap[address]!!.device.address
                    if (isConnected(deviceAddress)) {
                        CentralManager.instance.commandDisconnectBluetooth(deviceAddress)
                        disconnect(deviceAddress)
                    }
                }
            } else if (peripheralRFCTimerTime[address] != 0L) {
                // The runnable re-posts itself every 250 ms while the stamp is non-zero, until it
                // is at least PERIPHERAL_HANDSHAKE_RFC_TIMEOUT ms old.
                peripheralHandler.postDelayed(this, PERIPHERAL_RFC_TIMER_INTERVAL.toLong())
            }
        }
    }
    //endregion

    companion object {
        val TAG: String = DashboardActivity::class.java.simpleName
        const val PERIPHERAL_HANDSHAKE_STATE_IDLE = 0
        const val PERIPHERAL_HANDSHAKE_STATE_WAITING_FOR_RFC = 1
        const val PERIPHERAL_HANDSHAKE_GET_COMPLETE_LOG = 2
        const val PERIPHERAL_HANDSHAKE_NORMAL_TIMEOUT = 2000 // time out if no response arrives within this many milliseconds
        const val PERIPHERAL_HANDSHAKE_RFC_TIMEOUT = 30000 // time out if no RFC after connecting
        /**
         * This is the heartbeat period in ms. With the 2000 ms timeout, a silent device is
         * detected 2000 to 3000 ms after its last line.
         */
        const val PERIPHERAL_HANDSHAKE_TIMER_INTERVAL = 1000L
        /**
         * This is the RFC check period in ms, held as Int and converted to Long when posted.
         */
        const val PERIPHERAL_RFC_TIMER_INTERVAL = 250

    }
}
