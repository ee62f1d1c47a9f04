/*
 * Runs a one-request-at-a-time command exchange with a peripheral. Command methods post a write
 * event through EventBus, stamp a start time and set the awaited state. peripheralResponseHandler
 * then checks each incoming response against that state. A valid reply returns the state to idle
 * and posts a ResponseComplete event, while log requests collect lines into the shared LogManager
 * until the end-of-logs marker arrives. A Timer thread started with the singleton reads the same
 * volatile state and start time once per second, and posts a ResponseTimeout when a request waits
 * too long.
 */
package com.talbelia.moonbeam_v2.ble

import android.os.Handler
import com.talbelia.moonbeam_v2.api.BackendVolley
import com.talbelia.moonbeam_v2.helper.Logger
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus

/**
 * The constructor is private, so the only instance comes from Loader through instance, and
 * building it starts the polling timer in init.
 */
class CentralManager private constructor() {
    private val mResponseBuffer = ByteArray(128)
    private var mResponsePointer = 0
    private val mResponses = ArrayList<String>()
    /**
     * Kotlin's lazy is synchronized by default, so the response thread and callers of LogManager()
     * share one instance; the !! throws NullPointerException on first use if BackendVolley has no
     * instance yet.
     */
    private val mLogManager by lazy { com.talbelia.moonbeam_v2.ble.LogManager.getInstance(BackendVolley.getInstance()!!) }
    private var mMLDPTimer: Timer = Timer()
    /**
     * Written by the command methods and the log branches, and read by the timer thread; every
     * timeout is measured as the current time minus this stamp.
     */
    @Volatile private var mCommServiceTimerTime: Long = 0
    /**
     * Holds the address given to the most recent command or write, and is overwritten on every
     * call.
     */
    var address: String? = null
    /**
     * Counts idle timer ticks between heartbeat log lines.
     */
    private var mMLDPIdleDebugCount = 0

    /**
     * Returns true when the pending request completed or a log line was rejected. Returns false
     * when a response fails validation, after an accepted log line, and in states with no branch
     * here. A failed validation keeps the state, so the timer can still time out the request.
     */
    fun peripheralResponseHandler(address: String, response: String, handler: Handler): Boolean {
        Logger.debug(TAG, "peripheralResponseHandler: $address, $response")
        // The MAC handshake completion is tagged with RESP_MAC_HANDSHAKE, while the other branches
        // tag the event with the command string they answer.
        if (mCommServiceTimerState == CentralManager.STATE_MAC_HANDSHAKE) {
            if (Utils.isMACValid(response)) {
                // Going idle before posting means a command started by a subscriber during
                // delivery is not reset to idle afterwards.
                mCommServiceTimerState = CentralManager.STATE_IDLE
                EventBus.getDefault()
                    .post(Events.ResponseComplete(address, CentralManager.RESP_MAC_HANDSHAKE, response))
                return true
            } else {
                return false
            }
        } else if (mCommServiceTimerState == CentralManager.STATE_GET_ASSEMBLY_NUMBER) {
            if (Utils.isAssemblyValid(response)) {
                mCommServiceTimerState = CentralManager.STATE_IDLE
                EventBus.getDefault()
                    .post(Events.ResponseComplete(address, CentralManager.CMD_GET_ASSEMBLY_NUMBER, response))
                return true
            } else {
                return false
            }
        } else if (mCommServiceTimerState == CentralManager.STATE_GET_APPLICATION_VERSION) {
            if (Utils.isApplicationVersionValid(response)) {
                mCommServiceTimerState = CentralManager.STATE_IDLE
                EventBus.getDefault().post(
                    Events.ResponseComplete(
                        address,
                        CentralManager.CMD_GET_APPLICATION_VERSION,
                        response
                    )
                )
                return true
            } else {
                return false
            }
        } else if (mCommServiceTimerState == CentralManager.STATE_GET_BOOTLOADER_VERSION) {
            if (Utils.isBootloaderVersionValid(response)) {
                mCommServiceTimerState = CentralManager.STATE_IDLE
                EventBus.getDefault().post(
                    Events.ResponseComplete(
                        address,
                        CentralManager.CMD_GET_BOOTLOADER_VERSION,
                        response
                    )
                )
                return true
            } else {
                return false
            }
        } else if (mCommServiceTimerState == CentralManager.STATE_SET_DATE_TIME_RESP) {
            // The date-time reply is tagged with CMD_SET_DATE_TIME, the bare "SDT," prefix without
            // the clock value that was sent.
            if (Utils.isDateValid(response)) {
                mCommServiceTimerState = CentralManager.STATE_IDLE
                EventBus.getDefault().post(
                    Events.ResponseComplete(
                        address,
                        CentralManager.CMD_SET_DATE_TIME,
                        response
                    )
                )
                return true
            } else {
                return false
            }
        }
        else if (mCommServiceTimerState == CentralManager.STATE_GET_COMPLETE_LOG_RESP) {
        // The comparison is exact, so the end marker must arrive as a whole response of its own.
        if (response == CentralManager.RESP_END_OF_LOGS) {
            Logger.debug(TAG, "completed receiving all logs")
            // Going idle before saveLogs stops a timer tick during a slow save from firing a log
            // timeout.
            mCommServiceTimerState = CentralManager.STATE_IDLE
            mLogManager.saveLogs(handler)
            // This completion event carries no response text; the received lines are held by
            // LogManager.
            EventBus.getDefault().post(
                Events.ResponseComplete(
                    address,
                    CentralManager.CMD_GET_COMPLETE_LOG
                )
            )
            return true
        } else {
            // A rejected line returns true without refreshing the stamp, so a run of bad lines
            // lets the timeout expire.
            if (!mLogManager.addLine(address, response)) {
                Logger.error(TAG, "invalid line add attempted")
                return true
            } else {
                Logger.debug(TAG, "added line to log manager successfully")
            }
            // Refreshing the stamp per accepted line makes GET_LOG_TIMEOUT a silence limit, not a
            // total limit. For example, lines arriving every 500 ms never time out, however many
            // there are, but a 2000 ms gap does.
            mCommServiceTimerTime = System.currentTimeMillis()
        }
    } else if (mCommServiceTimerState == CentralManager.STATE_GET_LATEST_LOG_RESP) {
        // Mirrors the complete-log branch, but completes CMD_GET_LATEST_LOG.
        if (response == CentralManager.RESP_END_OF_LOGS) {
            Logger.debug(TAG, "completed receiving latest logs")
            mCommServiceTimerState = CentralManager.STATE_IDLE
            mLogManager.saveLogs(handler)
            EventBus.getDefault().post(
                Events.ResponseComplete(
                    address,
                    CentralManager.CMD_GET_LATEST_LOG
                )
            )
            return true
        } else {
            if (!mLogManager.addLine(address, response)) {
                Logger.error(TAG, "invalid line add attempted")
                return true
            } else {
                Logger.debug(TAG, "added line to log manager successfully")
            }
            mCommServiceTimerTime = System.currentTimeMillis()
        }
    } else {
        // Reached in idle, lamp-times and firmware-send states, and then the method returns false.
        Logger.error(TAG, "unknown state in response handler")
    }
    return false
}

    /**
     * Returns the lazily built LogManager, so the first call creates it.
     */
    fun LogManager(): LogManager {
        return mLogManager
    }

    // Polls the pending command state once per MLDP_TIMER_INTERVAL
    private inner class MLDPTimerTask : TimerTask() {
        /**
         * Runs on the Timer's own thread. Under scheduleAtFixedRate, ticks delayed by a slow run
         * are executed back to back to catch up.
         */
        override fun run() {
            if (mCommServiceTimerState == CentralManager.STATE_IDLE) {
                stateHandlerIdle()
            } else if (mCommServiceTimerState == CentralManager.STATE_MAC_HANDSHAKE) {
                stateHandlerMACHandshake()
            } else if (mCommServiceTimerState == CentralManager.STATE_GET_ASSEMBLY_NUMBER) {
                stateHandlerGetAssemblyNumber()
            } else if (mCommServiceTimerState == CentralManager.STATE_GET_APPLICATION_VERSION) {
                stateHandlerGetApplicationVersion()
            } else if (mCommServiceTimerState == CentralManager.STATE_GET_BOOTLOADER_VERSION) {
                stateHandlerGetBootloaderVersion()
            } else if (mCommServiceTimerState == CentralManager.STATE_GET_LAMP_TIMES) {
                stateHandlerGetLampTimes()
            } else if (mCommServiceTimerState == CentralManager.STATE_SET_DATE_TIME_RESP) {
                stateHandlerSetDateTime()
            } else if (mCommServiceTimerState == CentralManager.STATE_GET_COMPLETE_LOG_RESP) {
                stateHandlerGetCompleteLog()
            } else if (mCommServiceTimerState == CentralManager.STATE_GET_LATEST_LOG_RESP) {
                stateHandlerGetLatestLog()
            } else if (mCommServiceTimerState == CentralManager.STATE_FIRMWARE_SEND) {
                stateHandlerFirmwareSend()
            } else {
                // Resetting to idle makes an unknown state log this error once, not on every tick.
                Logger.error(TAG, "MLDP timer task in unknown state")
                mCommServiceTimerState = CentralManager.STATE_IDLE
            }
        }
    }

    /**
     * Its property initializer runs before the init block below, so the state is already idle when
     * the timer is scheduled.
     */
    @Volatile private var mCommServiceTimerState = CentralManager.STATE_IDLE
    private fun stateHandlerIdle() {
        // Integer arithmetic gives 1000 / 100 * 3 = 30 ticks, which is a heartbeat about every 30
        // seconds at 1000 ms per tick.
        if (++mMLDPIdleDebugCount >= CentralManager.MLDP_TIMER_INTERVAL / 100 * 3) {
            Logger.debug(TAG, "MLDP timer heartbeat")
            mMLDPIdleDebugCount = 0
        }
        // Drops the oldest entries first until at most RESPONSE_MAXIMUM (100) remain; trimming
        // happens only while idle.
        while (mResponses.size > CentralManager.RESPONSE_MAXIMUM) {
            mResponses.removeAt(0)
        }
    }

    private fun stateHandlerMACHandshake() {
        Logger.debug(TAG, "stateHandlerMACHandshake")
        // The check runs once per tick, so a 2000 ms limit is detected between 2000 and about 3000
        // ms after the stamp. For example, with a stamp at t=0 and ticks at 1000, 2000 and 3000
        // ms, the timeout fires at 2000.
        if (System.currentTimeMillis() - mCommServiceTimerTime >= CentralManager.MAC_HANDSHAKE_TIMEOUT) {
            Logger.warning(TAG, "RESP_MAC_HANDSHAKE timeout")
            mCommServiceTimerState = CentralManager.STATE_IDLE
            EventBus.getDefault().post(Events.ResponseTimeout(CentralManager.RESP_MAC_HANDSHAKE))
        }
    }

    private fun stateHandlerGetAssemblyNumber() {
        Logger.debug(TAG, "stateHandlerGetAssemblyNumber")
        // The assembly, application, bootloader and lamp-times waits all use
        // MAC_HANDSHAKE_TIMEOUT, which equals STANDARD_TIMEOUT (2000 ms).
        if (System.currentTimeMillis() - mCommServiceTimerTime >= CentralManager.MAC_HANDSHAKE_TIMEOUT) {
            Logger.warning(TAG, "CMD_GET_ASSEMBLY_NUMBER_RESP timeout")
            mCommServiceTimerState = CentralManager.STATE_IDLE
            EventBus.getDefault()
                .post(Events.ResponseTimeout(CentralManager.CMD_GET_ASSEMBLY_NUMBER))
        }
    }

    private fun stateHandlerGetApplicationVersion() {
        Logger.debug(TAG, "stateHandlerGetApplicationVersion")
        if (System.currentTimeMillis() - mCommServiceTimerTime >= CentralManager.MAC_HANDSHAKE_TIMEOUT) {
            Logger.warning(TAG, "CMD_GET_APPLICATION_VERSION_RESP timeout")
            mCommServiceTimerState = CentralManager.STATE_IDLE
            EventBus.getDefault()
                .post(Events.ResponseTimeout(CentralManager.CMD_GET_APPLICATION_VERSION))
        }
    }

    private fun stateHandlerGetBootloaderVersion() {
        Logger.debug(TAG, "stateHandlerGetBootloaderVersion")
        if (System.currentTimeMillis() - mCommServiceTimerTime >= CentralManager.MAC_HANDSHAKE_TIMEOUT) {
            Logger.warning(TAG, "CMD_GET_BOOTLOADER_VERSION_RESP timeout")
            mCommServiceTimerState = CentralManager.STATE_IDLE
            EventBus.getDefault()
                .post(Events.ResponseTimeout(CentralManager.CMD_GET_BOOTLOADER_VERSION))
        }
    }

    private fun stateHandlerGetLampTimes() {
        Logger.debug(TAG, "stateHandlerGetLampTimes")
        if (System.currentTimeMillis() - mCommServiceTimerTime >= CentralManager.MAC_HANDSHAKE_TIMEOUT) {
            Logger.warning(TAG, "CMD_GET_LAMP_TIMES_RESP timeout")
            mCommServiceTimerState = CentralManager.STATE_IDLE
            EventBus.getDefault().post(Events.ResponseTimeout(CentralManager.CMD_GET_LAMP_TIMES))
        }
    }

    private fun stateHandlerSetDateTime() {
        Logger.debug(TAG, "stateHandlerSetDateTime")
        if (System.currentTimeMillis() - mCommServiceTimerTime >= CentralManager.SET_DATE_TIME_TIMEOUT) {
            Logger.warning(TAG, "CMD_SET_DATE_TIME timeout")
            mCommServiceTimerState = CentralManager.STATE_IDLE
            EventBus.getDefault().post(Events.ResponseTimeout(CentralManager.CMD_SET_DATE_TIME))
        }
    }

    private fun stateHandlerGetCompleteLog() {
        Logger.debug(TAG, "stateHandlerGetCompleteLog")
        // When the cancel flag is set, the wait ends quietly, returning to idle without a timeout
        // event.
        if (System.currentTimeMillis() - mCommServiceTimerTime >= CentralManager.GET_LOG_TIMEOUT || mCancelLogs) {
            mCommServiceTimerState = CentralManager.STATE_IDLE
            if (!mCancelLogs) {
                Logger.warning(TAG, "CMD_GET_COMPLETE_LOG timeout")
                EventBus.getDefault().post(Events.ResponseTimeout(CentralManager.CMD_GET_COMPLETE_LOG))
            }
        }
    }

    private fun stateHandlerGetLatestLog() {
        Logger.debug(TAG, "stateHandlerGetLatestLog")
        if (System.currentTimeMillis() - mCommServiceTimerTime >= CentralManager.GET_LOG_TIMEOUT || mCancelLogs) {
            mCommServiceTimerState = CentralManager.STATE_IDLE
            if (!mCancelLogs) {
                Logger.warning(TAG, "CMD_GET_LATEST_LOG timeout")
                EventBus.getDefault().post(Events.ResponseTimeout(CentralManager.CMD_GET_LATEST_LOG))
            }
        }
    }

    private fun stateHandlerFirmwareSend() {
        Logger.debug(TAG, "stateHandlerFirmwareSend")
        // Uses the same cancel-or-timeout pattern as the log handlers, with FIRMWARE_SEND_TIMEOUT
        // and mCancelFirmware.
        if (System.currentTimeMillis() - mCommServiceTimerTime >= CentralManager.FIRMWARE_SEND_TIMEOUT || mCancelFirmware) {
            mCommServiceTimerState = CentralManager.STATE_IDLE
            if (!mCancelFirmware) {
                Logger.warning(TAG, "CMD_FIRMWARE_SEND timeout")
                EventBus.getDefault().post(Events.ResponseTimeout(CentralManager.CMD_FIRMWARE_SEND))
            }
        }
    }

    /**
     * Performs no write itself: it posts a WriteRequest for whichever subscriber handles writes.
     * It changes neither state nor stamp, so its writes are not tracked by the timer.
     */
    fun CommunicationWrite(address: String, value: String) {
        this.address = address
        EventBus.getDefault().post(Events.WriteRequest(address, value))
    }

    /**
     * Each command method posts the write, then stamps the start time that the timer handlers
     * measure the timeout from, and only then sets the awaited state, so a timer tick that sees
     * the new state also sees its time.
     */
    fun commandGetAssemblyNumber(address: String) {
        this.address = address
        CommunicationWrite(address, CentralManager.CMD_GET_ASSEMBLY_NUMBER)
        mCommServiceTimerTime = System.currentTimeMillis()
        mCommServiceTimerState = CentralManager.STATE_GET_ASSEMBLY_NUMBER
    }

    fun commandGetApplicationVersion(address: String) {
        this.address = address
        CommunicationWrite(address, CentralManager.CMD_GET_APPLICATION_VERSION)
        mCommServiceTimerTime = System.currentTimeMillis()
        mCommServiceTimerState = CentralManager.STATE_GET_APPLICATION_VERSION
    }

    fun commandGetBootloaderVersion(address: String) {
        this.address = address
        CommunicationWrite(address, CentralManager.CMD_GET_BOOTLOADER_VERSION)
        mCommServiceTimerTime = System.currentTimeMillis()
        mCommServiceTimerState = CentralManager.STATE_GET_BOOTLOADER_VERSION
    }

    fun commandUpdateClock(address: String, clock: String) {
        this.address = address
        // Unlike the other command constants, the "SDT," prefix has no line ending, so CR LF is
        // appended here; clock "X" is sent as "SDT,X\r\n".
        CommunicationWrite(address, CentralManager.CMD_SET_DATE_TIME + clock + CentralManager.CR + CentralManager.LF)
        mCommServiceTimerTime = System.currentTimeMillis()
        mCommServiceTimerState = CentralManager.STATE_SET_DATE_TIME_RESP
    }

    fun commandGetCompleteLog(address: String) {
        this.address = address
        CommunicationWrite(address, CentralManager.CMD_GET_COMPLETE_LOG)
        mCommServiceTimerTime = System.currentTimeMillis()
        mCommServiceTimerState = CentralManager.STATE_GET_COMPLETE_LOG_RESP
    }

    fun commandGetLatestLog(address: String) {
        this.address = address
        CommunicationWrite(address, CentralManager.CMD_GET_LATEST_LOG)
        mCommServiceTimerTime = System.currentTimeMillis()
        mCommServiceTimerState = CentralManager.STATE_GET_LATEST_LOG_RESP
    }

    fun commandDisconnectBluetooth(address: String) {
        this.address = address
        // No stamp or state is set, so no reply is awaited, no timeout is posted, and any pending
        // state is left as it was.
        CommunicationWrite(address, CentralManager.CMD_DISCONNECT_BLUETOOTH)
    }

    /**
     * A Kotlin object is initialized on first access under the JVM's class-initialization lock,
     * which yields one CentralManager and one timer.
     */
    private object Loader {
        internal var INSTANCE: CentralManager = CentralManager()
    }

    companion object {
        val instance: CentralManager
            get() = Loader.INSTANCE
        val TAG: String = CentralManager::class.java.simpleName
        private const val MLDP_TIMER_INTERVAL = 1000
        val CR = '\r'
        val LF = '\n'
        /**
         * These are the ASCII ACK, NAK and ESC control characters.
         */
        val ACK = 0x06.toChar()
        val NAK = 0x15.toChar()
        val ESC = 0x1B.toChar()
        val ACKNOWLEDGEMENT = ACK.toString()
        val NEGATIVE_ACKNOWLEDGEMENT = NAK.toString()
        val CMD_SET_DATE_TIME = "SDT,"
        val CMD_GET_ASSEMBLY_NUMBER = "GAN\r\n"
        val CMD_GET_UNIT_TYPE = "GUT\r\n"
        val CMD_GET_APPLICATION_VERSION = "GAV\r\n"
        val CMD_GET_BOOTLOADER_VERSION = "GLV\r\n"
        val CMD_GET_BLUETOOTH_VERSION = "GBV\r\n"
        val CMD_GET_COMPLETE_LOG = "GCL\r\n"
        val CMD_GET_LATEST_LOG = "GLL\r\n"
        val CMD_GET_LAMP_TIMES = "GLT\r\n"
        val CMD_DISCONNECT_BLUETOOTH = "DBT\r\n"
        val CMD_FIRMWARE_SEND = "FWS\r\n"
        val COMPLETE_BASE_HANDSHAKE = "BASE_HANDSHAKE"
        /**
         * All timeouts are in milliseconds, matching the System.currentTimeMillis differences they
         * are compared with.
         */
        val STANDARD_TIMEOUT = 2000
        val MAC_HANDSHAKE_TIMEOUT = STANDARD_TIMEOUT
        val SET_DATE_TIME_TIMEOUT = STANDARD_TIMEOUT
        val GET_CURRENT_RECORD_NUMBER_TIMEOUT = STANDARD_TIMEOUT
        val GET_ENGINEERING_LOG_TIMEOUT = STANDARD_TIMEOUT
        val GET_LOG_TIMEOUT = STANDARD_TIMEOUT
        val FIRMWARE_SEND_TIMEOUT = STANDARD_TIMEOUT
        /**
         * Works out to 10000 ms for starting a download and 60000 ms for flashing.
         */
        val START_FIRMWARE_DOWNLOAD_TIMEOUT = STANDARD_TIMEOUT * 5
        val FLASH_FIRMWARE_TIMEOUT = STANDARD_TIMEOUT * 30
        val ERASE_COMPLETE_LOG_TIMEOUT = STANDARD_TIMEOUT
        /**
         * Zero is the value that the restart and disconnect timeouts take.
         */
        val UNBOUNDED_TIMEOUT = 0
        val RESTART_BOOT_LOADER_TIMEOUT = UNBOUNDED_TIMEOUT
        val DISCONNECT_BLUETOOTH_TIMEOUT = RESTART_BOOT_LOADER_TIMEOUT
        val RESP_READY_FOR_COMMAND = "RFC"
        val RESP_MAC_HANDSHAKE = "MAC"
        val RESP_END_OF_LOGS = "EOL"
        val RESP_END_OF_FIRMWARE = "EOF"
        val RESP_FIRMWARE_READY = "FWR"
        /**
         * Both dispatchers compare states by equality, so every state code must stay distinct.
         */
        val STATE_IDLE = 0x00
        val STATE_MAC_HANDSHAKE = 0x01
        val STATE_GET_ASSEMBLY_NUMBER = 0x02
        val STATE_GET_APPLICATION_VERSION = 0x03
        val STATE_GET_BOOTLOADER_VERSION = 0x04
        val STATE_SET_DATE_TIME_RESP = 0x05
        val STATE_GET_COMPLETE_LOG_RESP = 0x06
        val STATE_GET_LATEST_LOG_RESP = 0x07
        val STATE_GET_LAMP_TIMES = 0x08
        val STATE_FIRMWARE_SEND = 0x09
        val RESPONSE_MAXIMUM = 100
        /**
         * The log and firmware handlers read these flags; when one is true, the wait ends without
         * a timeout event.
         */
        private val mCancelFirmware = false
        private val mCancelLogs = false
    }

    init {
        mMLDPTimer = Timer()
        // A zero delay makes the first tick run immediately, then every MLDP_TIMER_INTERVAL (1000
        // ms).
        mMLDPTimer.scheduleAtFixedRate(MLDPTimerTask(), 0, CentralManager.MLDP_TIMER_INTERVAL.toLong())
    }
}
