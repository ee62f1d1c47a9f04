/*
 * Keeps parsed device log records grouped by device address and keyed by record date, and updates
 * running statistics as each record is added. A caller builds one of the Record subclasses and
 * passes it to addRecord, which stores it and then calls updateAnalytics to widen the date range,
 * count complete and incomplete disinfections, and add cycle time to a per-weekday total. The
 * getters then read that shared state. Each Record renders itself as a localized row through
 * getRow, which getCsvLine joins with commas, and as JSON through toJSONObject. RecordTime
 * normalizes durations and sums them through their total seconds.
 */
package com.talbelia.moonbeam_v2.ble

import android.content.Context
import android.text.TextUtils
import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.helper.Logger
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the record store and the analytics counters. Only addRecord changes the analytics;
 * updateRecord and any direct change to the map from getRecordsMap leave them as they are.
 */
class MoonLogs(val context: Context) : Serializable {

    /**
     * Each constant's name is "e" followed by a three-character termination code, and it carries
     * an English description. The description is not read from string resources, so it is not
     * localized.
     */
    enum class DisinfectionRecordType(private val mVerbose: String) {
        eRTC("Run Time Complete"),
        eBIP("Base input power"),
        eBAM("Base accelerometer motion"),
        eBI1("Base IR1 motion"),
        eBI2("Base IR2 motion"),
        eBI3("Base IR3 motion"),
        eBI4("Base IR4 motion"),
        eBAL("Base lampA lo"),
        eBAH("Base lampA hi"),
        eBBL("Base lampB lo"),
        eBBH("Base lampB hi"),
        eBCH("Base lampC hi"),
        eBCL("Base lampC lo"),
        eBWD("Base hardware watchdog"),
        eBPS("Base power supply"),
        eBRM("Base radio module"),
        eBBP("Base button pressed"),
        eBBM("Base bluetooth module"),
        eCSB("Cover stop button"),
        eCDH("Cover distance hi"),
        eCDL("Cover distance lo"),
        eCDM("Cover distance motion"),
        eCAM("Cover accelerometer motion"),
        eCBP("Cover button pressed"),
        eCNC("Cover no communication"),
        e1AM("Sentry1 accelerometer motion"),
        e1I1("Sentry1 IR1 motion"),
        e1I2("Sentry1 IR2 motion"),
        e1I3("Sentry1 IR3 motion"),
        e1I4("Sentry1 IR4 motion"),
        e1BP("Sentry1 button pressed"),
        e1NC("Sentry1 no communication"),
        e2AM("Sentry2 accelerometer motion"),
        e2I1("Sentry2 IR1 motion"),
        e2I2("Sentry2 IR2 motion"),
        e2I3("Sentry2 IR3 motion"),
        e2I4("Sentry2 IR4 motion"),
        e2BP("Sentry2 button pressed"),
        e2NC("Sentry2 no communication"),
        ePSR("Power supply relay"),
        eLDF("LED driver fault"),
        eUKF("Unknown fault");

        /**
         * Returns the English description, which feeds DisinfectionRecord.description, the
         * termination reason column in getRow and the JSON TreatmentTerminationType field.
         */
        override fun toString(): String {
            return mVerbose
        }

        companion object{
            /**
             * Accepts a code with or without its leading "e": "RTC" becomes "eRTC" and resolves to
             * eRTC, while "eRTC" is used as given. A name that matches no constant makes valueOf
             * throw IllegalArgumentException.
             */
            fun lookup(disinfectionRecordType: String): DisinfectionRecordType {
                return if (disinfectionRecordType.startsWith("e")) {
                    valueOf(disinfectionRecordType)
                } else {
                    valueOf("e$disinfectionRecordType")
                }
            }
        }

    }

    // Helper class for all record types
    class Helper(val context: Context) {
        // lookup translations
        val RUN_TIME_COMPLETE = context.getString(R.string.moon_logs_run_time_complete)
        /**
         * Every property reads its string resource when the Helper is constructed, so each new
         * Helper(context) loads all of these strings.
         */
        val BASE_INPUT_POWER = context.getString(R.string.moon_logs_base_input_power)
        val BASE_ACCELEROMETER_MOTION = context.getString(R.string.moon_logs_base_accelerometer_motion)
        val BASE_IR1_MOTION = context.getString(R.string.moon_logs_base_ir1_motion)
        val BASE_IR2_MOTION = context.getString(R.string.moon_logs_base_ir2_motion)
        val BASE_IR3_MOTION = context.getString(R.string.moon_logs_base_ir3_motion)
        val BASE_IR4_MOTION = context.getString(R.string.moon_logs_base_ir4_motion)
        val BASE_LAMPA_LO = context.getString(R.string.moon_logs_base_lamp_a_lo)
        val BASE_LAMPA_HI = context.getString(R.string.moon_logs_base_lamp_a_hi)
        val BASE_LAMPB_LO = context.getString(R.string.moon_logs_base_lamp_b_lo)
        val BASE_LAMPB_HI = context.getString(R.string.moon_logs_base_lamp_b_hi)
        val BASE_LAMPC_LO = context.getString(R.string.moon_logs_base_lamp_c_lo)
        val BASE_LAMPC_HI = context.getString(R.string.moon_logs_base_lamp_c_hi)
        val BASE_HARDWARE_WATCHDOG = context.getString(R.string.moon_logs_base_hardware_watchdog)
        val BASE_POWER_SUPPLY = context.getString(R.string.moon_logs_base_power_supply)
        val BASE_RADIO_MODULE = context.getString(R.string.moon_logs_base_radio_module)
        val BASE_BUTTON_PRESSED = context.getString(R.string.moon_logs_base_button_pressed)
        val BASE_BLUETOOTH_MODULE = context.getString(R.string.moon_logs_base_bluetooth_module)
        val COVER_STOP_BUTTON = context.getString(R.string.moon_logs_cover_stop_button)
        val COVER_DISTANCE_HI = context.getString(R.string.moon_logs_cover_distance_hi)
        val COVER_DISTANCE_LO = context.getString(R.string.moon_logs_cover_distance_lo)
        val COVER_DISTANCE_MOTION = context.getString(R.string.moon_logs_cover_distance_motion)
        val COVER_ACCELEROMETER_MOTION = context.getString(R.string.moon_logs_cover_accelerometer_motion)
        val COVER_BUTTON_PRESSED = context.getString(R.string.moon_logs_cover_button_pressed)
        val COVER_NO_COMMUNICATION = context.getString(R.string.moon_logs_cover_no_communication)
        val SENTRY1_ACCELEROMETER_MOTION = context.getString(R.string.moon_logs_sentry1_accelerometer_motion)
        val SENTRY1_IR1_MOTION = context.getString(R.string.moon_logs_sentry1_ir1_motion)
        val SENTRY1_IR2_MOTION = context.getString(R.string.moon_logs_sentry1_ir2_motion)
        val SENTRY1_IR3_MOTION = context.getString(R.string.moon_logs_sentry1_ir3_motion)
        val SENTRY1_IR4_MOTION = context.getString(R.string.moon_logs_sentry1_ir4_motion)
        val SENTRY1_BUTTON_PRESSED = context.getString(R.string.moon_logs_sentry1_button_pressed)
        val SENTRY1_NO_COMMUNICATION = context.getString(R.string.moon_logs_sentry1_no_communication)
        val SENTRY2_ACCELEROMETER_MOTION = context.getString(R.string.moon_logs_sentry2_accelerometer_motion)
        val SENTRY2_IR1_MOTION = context.getString(R.string.moon_logs_sentry2_ir1_motion)
        val SENTRY2_IR2_MOTION = context.getString(R.string.moon_logs_sentry2_ir2_motion)
        val SENTRY2_IR3_MOTION = context.getString(R.string.moon_logs_sentry2_ir3_motion)
        val SENTRY2_IR4_MOTION = context.getString(R.string.moon_logs_sentry2_ir4_motion)
        val SENTRY2_BUTTON_PRESSED = context.getString(R.string.moon_logs_sentry2_button_pressed)
        val SENTRY2_NO_COMMUNICATION = context.getString(R.string.moon_logs_sentry2_no_communication)
        val POWER_SUPPLY_RELAY = context.getString(R.string.moon_logs_power_supply_relay)
        val LED_DRIVER_FAULT = context.getString(R.string.moon_logs_led_driver_fault)
        val UNKNOWN_FAULT = context.getString(R.string.moon_logs_unknown_fault)
        val FAILED_TO_START = context.getString(R.string.moon_logs_failed_to_start)

        /**
         * Formats as month/day/two-digit year and 24-hour time, always in UTC whatever the device
         * time zone is. Record rows and getDateRange each build a new Helper and so get their own
         * formatter instance.
         */
        val mDateFormat =
            SimpleDateFormat("MM/dd/yy HH:mm", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }

        /**
         * Maps a unit code to its localized name: B is the base, C the cover, 1 and 2 the two
         * sentries. Any other character throws. Pairing and test records call this only when their
         * row is built, so a bad unit character is not caught at construction.
         */
        fun translateUnit(unit: Char): String {
            return when (unit) {
                'B' -> context.getString(R.string.moon_logs_base)
                'C' -> context.getString(R.string.moon_logs_cover)
                '1' -> context.getString(R.string.moon_logs_sentry1)
                '2' -> context.getString(R.string.moon_logs_sentry2)
                else -> throw IllegalArgumentException("Invalid unit type $unit")
            }
        }
    }

    /**
     * Base type for every log entry. Subclasses set mType and, apart from InvalidEntryRecord, date
     * in their init blocks, and they supply their own getRow columns.
     */
    abstract class Record : Serializable {
        var deviceName = ""

        /**
         * Only subclasses can assign this. It is also the key addRecord stores under, so a record
         * whose date stays null is never put into the map.
         */
        var date: Date? = null
            protected set

        /**
         * Optional context about who used the device and how. When absent, toJSONObject writes
         * empty strings for the three user fields.
         */
        var userLogInformation : UserLogInformation? = null

        /**
         * Holds one of the TYPE_ constants from the companion. It stays TYPE_UNDEFINED for a
         * record whose init never assigns it.
         */
        protected var mType = TYPE_UNDEFINED
        abstract fun getRow(): List<String>

        /**
         * Builds the fields common to every record type. Subclasses call super and then add their
         * own fields. Only JSONException is caught and logged, so any other exception thrown while
         * building the object reaches the caller.
         */
        open fun toJSONObject(): JSONObject {
            val jsonObj = JSONObject()
            // Uses an ISO-style pattern with milliseconds and a numeric zone offset. Because the
            // zone is UTC, the offset is always written as +0000.
            val JSONDateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }
            try {
                jsonObj.put("DeviceName", deviceName)
                // The numeric type is written as text, for example TYPE_DISINFECTION gives "0".
                jsonObj.put("LogType", mType.toString())
                userLogInformation?.let {
                    jsonObj.put("LogUser", it.userID)
                    jsonObj.put("LogLocation", it.location)
                    jsonObj.put("LogIntention", it.specificUse)
                } ?: run {
                    jsonObj.put("LogUser", "")
                    jsonObj.put("LogLocation", "")
                    jsonObj.put("LogIntention", "")
                }
                jsonObj.put("Timestamp", JSONDateFormat.format(date))
            } catch (e: JSONException) {
                Logger.error(TAG, "JSON Exception: " + e.message)
            }

            return jsonObj
        }
        /**
         * These type codes go into the LogType JSON field. They are plain vals rather than an
         * enum, so any Int can sit in mType.
         */
        companion object {
            val TAG = "MoonLogs.Record"
            val TYPE_UNDEFINED = -1
            val TYPE_DISINFECTION = 0
            val TYPE_PAIRING = 1
            val TYPE_TEST = 2
            val TYPE_RESET = 3
            val TYPE_FORGOT_PAIRING = 4
            val TYPE_SET_TIME = 5
            val TYPE_LOG = 6
        }
    }

    /**
     * These hold the earliest and latest record dates seen by addRecord. Both stay null until a
     * record with a date has been added.
     */
    private var mFirstDate: Date? = null
    private var mLastDate: Date? = null

    /**
     * Formats both bounds in UTC with the Helper pattern and joins them with " - ". It builds two
     * Helper instances on each call.
     */
    fun getDateRange(): String {
        return "${Helper(context).mDateFormat.format(mFirstDate)} - ${Helper(context).mDateFormat.format(mLastDate)}"
    }

    /**
     * Adds up the seven weekday totals, so the result equals the sum of the cycle times of every
     * DisinfectionRecord passed to addRecord. A record whose run time was unknown adds 0s.
     */
    fun getTotalDisinfectionTime(): String {
        var totalTime = MoonLogs.RecordTime(0, 0, 0)
        for (rt in mDisinfectionTimes) {
            rt?.let {
                totalTime =
                    MoonLogs.RecordTime.sum(
                        totalTime,
                        rt
                    )
            }
        }
        return totalTime.toString()
    }

    /**
     * Maps device address to a map from record date to record. Two records with the same date
     * under one address cannot coexist; the later one replaces the earlier. ConcurrentHashMap
     * keeps no ordering, so values come out in neither insertion nor date order.
     */
    private val mRecords = ConcurrentHashMap<String, ConcurrentHashMap<Date, Record>>()

    /**
     * Reuses the address's inner map or creates one, stores the record under its date and writes
     * the map back. The analytics are updated on every call, including when the record replaced an
     * earlier one with the same date or was not stored because its date is null.
     */
    fun addRecord(address: String, record: Record) {
        var recordList: ConcurrentHashMap<Date, Record>? = ConcurrentHashMap()
        if (mRecords.containsKey(address)) {
            recordList = mRecords[address]
        }

        if (recordList == null) recordList = ConcurrentHashMap()
        record.date?.let { recordList[it] = record }

        mRecords[address] = recordList
        updateAnalytics(record)
    }

    /**
     * Replaces a record only when one with the same date already exists under this address. An
     * unknown address falls through to an empty map, so nothing happens. The analytics are not
     * touched. record.date must be set, because ConcurrentHashMap rejects a lookup with a null
     * key.
     */
    fun updateRecord(address: String, record: Record) {
        var recordList: ConcurrentHashMap<Date, Record>? = ConcurrentHashMap()
        if (mRecords.containsKey(address)) {
            recordList = mRecords[address]
        }

        if (recordList!!.containsKey(record.date)) {
            record.date?.let { recordList[it] = record }
            mRecords.put(address, recordList)
        }
    }

    /**
     * Returns a new list that copies the values at this moment, in the map's iteration order. An
     * unknown address gives an empty list.
     */
    fun getRecords(address: String): List<Record> {
        var recordList: ConcurrentHashMap<Date, Record>? = ConcurrentHashMap()
        if (mRecords.containsKey(address)) {
            recordList = mRecords[address]
        }
        val list: List<Record> = ArrayList<Record>(recordList!!.values)
        return list
    }

    /**
     * Returns the stored inner map itself, not a copy, so changes the caller makes alter the store
     * without updating analytics. An unknown address gets a fresh empty map that is not added to
     * mRecords.
     */
    fun getRecordsMap(address: String): ConcurrentHashMap<Date, Record> {
        var ret = ConcurrentHashMap<Date, Record>()
        if (mRecords.containsKey(address) && mRecords[address] != null) {
            ret = mRecords[address]!!
        }

        return ret
    }

    /**
     * True only when the address has an inner map holding at least one record.
     */
    fun hasRecords(address: String): Boolean {
        return mRecords.containsKey(address) && mRecords[address] != null && mRecords[address]!!.size > 0
    }

    /**
     * Looks up by exact Date equality, which compares milliseconds. Returns null for an unknown
     * address or a missing date.
     */
    fun getRecord(address: String, date: Date): Record? {
        var recordList: ConcurrentHashMap<Date, Record>? = ConcurrentHashMap()
        if (mRecords.containsKey(address)) {
            recordList = mRecords[address]
        }
        return if (!recordList!!.containsKey(date)) null else recordList[date]
    }

    /**
     * index is a position in the map's unordered iteration, so it must lie in [0, size) and does
     * not follow chronology. elementAt walks the entries from the start on each call. Fields are
     * joined with bare commas, without quoting.
     */
    fun getCsvLine(address: String, index: Int): String {
        var myMap: ConcurrentHashMap<Date, Record>? = ConcurrentHashMap()
        if (mRecords.containsKey(address)) {
            myMap = mRecords[address]
        }
        if (myMap == null) return ""
        try {
            return TextUtils.join(",", myMap.entries.elementAt(index).value.getRow())
        } catch (ignored: Exception) {
        }
        // Reached when getRow throws, for example on an unrecognized status character. The message
        // names the class of the map entry.
        return "DEBUG: Unhandled exception while parsing type " + myMap.entries.elementAt(index)::class.java
    }

    /**
     * Holds one slot per weekday, with index 0 for Sunday through 6 for Saturday, matching
     * Calendar.DAY_OF_WEEK minus one. Every slot starts at zero seconds.
     */
    private val mDisinfectionTimes: Array<RecordTime?> =
        Array<RecordTime?>(7) { RecordTime(0, 0, 0) }

    /**
     * Day 0 is Sunday. The total is formatted by RecordTime.toString, for example "1h 0m 5s".
     */
    fun getDayOfWeekDisinfectionTime(day: Int): String {
        if (day < 0 || day > 6) {
            throw IllegalArgumentException("Expected day in range [0, 6]. Got $day")
        }
        return mDisinfectionTimes[day].toString()
    }

    private var numCompleteDisinfections = 0

    fun getNumCompleteDisinfections(): Int {
        return numCompleteDisinfections
    }

    private var numIncompleteDisinfections = 0

    fun getNumIncompleteDisinfections(): Int {
        return numIncompleteDisinfections
    }

    /**
     * Every record widens the date bounds, but only a DisinfectionRecord changes the counts and
     * weekday totals. A disinfection is complete only when its termination type is eRTC; every
     * fault type counts as incomplete.
     */
    private fun updateAnalytics(record: Record) {
        updateDateBounds(record)
        if (record is DisinfectionRecord) {
            if (record.isComplete) {
                numCompleteDisinfections++
            } else {
                numIncompleteDisinfections++
            }
            sumDayOfWeekDisinfection(record)
        }
    }

    /**
     * GregorianCalendar() uses the device's default time zone, not the UTC used for display, so
     * near midnight the weekday chosen can differ from the date shown in the row.
     */
    private fun sumDayOfWeekDisinfection(disRecord: DisinfectionRecord) {
        val cal: Calendar =
            GregorianCalendar().apply { time = disRecord.date }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Wednesday is 4, for example, so it
        // lands in slot 3.
        val weekday = cal[Calendar.DAY_OF_WEEK] - 1
        val curTime: RecordTime = mDisinfectionTimes.get(weekday)!!
        mDisinfectionTimes[weekday] =
            RecordTime.sum(
                curTime,
                disRecord.getCycleTime()
            )
    }

    /**
     * The first call sets both bounds to its date. Later calls only widen them. A first record
     * with a null date leaves mFirstDate null, so the next record sets both bounds again.
     */
    private fun updateDateBounds(record: Record) {
        val date = record.date
        if (mFirstDate == null) {
            mFirstDate = date
            mLastDate = date
            return
        }
        if (date?.before(mFirstDate) == true) {
            mFirstDate = date
        }
        if (date?.after(mLastDate) == true) {
            mLastDate = date
        }
    }

    /**
     * Counts addresses, not records; use getRecords(address).size for one device's record count.
     */
    fun size(): Int {
        return mRecords.size
    }

    /**
     * Holds one disinfection cycle. runTime is in seconds, with null meaning unknown. unitStatuses
     * must hold exactly four characters, for base, cover, sentry1 and sentry2, each one of A, I, N
     * or X. Only the length is checked at construction; the characters are checked when getRow or
     * toJSONObject translates them.
     */
    class DisinfectionRecord(
        private val context: Context,
        date: Date,
        runTime: Int?,
        private val mRecordType: DisinfectionRecordType,
        unitStatuses: CharArray
    ) : Record() {
        /**
         * True only when the cycle ran to completion (eRTC); every other termination type is a
         * fault.
         */
        val isComplete: Boolean
            get() = mRecordType == DisinfectionRecordType.eRTC

        /**
         * Returns the English enum text, not a localized string.
         */
        val description: String
            get() = mRecordType.toString()

        private var mRunTime: RecordTime? = null
        /**
         * Returns a zero duration when the run time was not supplied, so the weekday sums can
         * always add it.
         */
        fun getCycleTime(): RecordTime {
            return if (mRunTime != null) mRunTime!! else RecordTime(0, 0, 0)
        }

        /**
         * These getters return the raw status character as a one-character string, untranslated.
         */
        val baseStatus: String
            get() = mBaseStatus.toString()

        val coverStatus: String
            get() = mCoverStatus.toString()

        val sentry1Status: String
            get() = mSentry1Status.toString()

        val sentry2Status: String
            get() = mSentry2Status.toString()

        // unit data
        private var mBaseStatus: Char
        private var mCoverStatus: Char
        private var mSentry1Status: Char
        private var mSentry2Status: Char
        /**
         * Produces eight columns in this order: date, type label, run time, termination reason and
         * the four unit statuses. An unknown run time shows the localized N/A text.
         */
        override fun getRow(): List<String> {
            val row: MutableList<String> =
                ArrayList()
            row.add(Helper(context).mDateFormat.format(date))
            row.add(context.getString(R.string.moon_logs_disinfection))
            val runTime = if (mRunTime != null) mRunTime.toString() else context.getString(R.string.moon_logs_na)
            row.add(context.getString(R.string.moon_logs_run_time, runTime))
            row.add(
                context.getString(
                    R.string.moon_logs_termination_reason,
                    mRecordType.toString()
                )
            )
            row.add(
                context.getString(
                    R.string.moon_logs_base_status,
                    translateStatus(mBaseStatus)
                )
            )
            row.add(
                context.getString(
                    R.string.moon_logs_cover_status,
                    translateStatus(mCoverStatus)
                )
            )
            row.add(
                context.getString(
                    R.string.moon_logs_sentry1_status,
                    translateStatus(mSentry1Status)
                )
            )
            row.add(
                context.getString(
                    R.string.moon_logs_sentry2_status,
                    translateStatus(mSentry2Status)
                )
            )
            return row
        }

        private fun translateStatus(status: Char): String {
            if (status == 'A') return context.getString(R.string.moon_logs_active)
            if (status == 'I') return context.getString(R.string.moon_logs_ignored)
            if (status == 'N' || status == 'X') return context.getString(R.string.moon_logs_na)
            throw IllegalArgumentException("Invalid status $status")
        }

        override fun toJSONObject(): JSONObject {
            val jsonObj = super.toJSONObject()
            try {
                // Writes the total seconds, so a 3725 s cycle gives 3725. An unknown run time
                // gives 0, the same as a zero-length run.
                jsonObj.put("TreatmentLength", if (mRunTime != null) mRunTime!!.seconds else 0)
                jsonObj.put("TreatmentTerminationType", mRecordType.toString())
                jsonObj.put("BaseStatus", translateStatus(mBaseStatus))
                jsonObj.put("CoverStatus", translateStatus(mCoverStatus))
                jsonObj.put("Sentry1Status", translateStatus(mSentry1Status))
                jsonObj.put("Sentry2Status", translateStatus(mSentry2Status))
            } catch (e: JSONException) {
                Logger.error(TAG, "JSON Exception: " + e.message)
            }
            return jsonObj
        }

        /**
         * The length check runs before any field is set, so a wrong-sized array fails
         * construction. The run time goes through RecordTime normalization, so 3725 becomes 1h 2m
         * 5s.
         */
        init {
            if (unitStatuses.size != 4) {
                throw IllegalArgumentException("Must supply base,cover,sentry1,sentry2 data")
            }
            mType = TYPE_DISINFECTION
            this.date = date
            mRunTime = if (runTime != null) RecordTime(0, 0, runTime) else null
            mBaseStatus = unitStatuses[0]
            mCoverStatus = unitStatuses[1]
            mSentry1Status = unitStatuses[2]
            mSentry2Status = unitStatuses[3]
        }
    }

    /**
     * Records a unit being paired. mUnit must be B, C, 1 or 2 when the row is built, and the MAC
     * text is shown as given. With no toJSONObject override, its JSON holds only the base fields.
     */
    class PairingRecord(
        private val context: Context,
        date: Date,
        private val mUnit: Char,
        private val mMAC: String
    ) : Record() {
        override fun getRow(): List<String> {
            val row: MutableList<String> =
                ArrayList()
            row.add(Helper(context).mDateFormat.format(date))
            row.add(context.getString(R.string.moon_logs_pairing))
            row.add(
                context.getString(
                    R.string.moon_logs_unit,
                    Helper(context).translateUnit(mUnit)
                )
            )
            row.add(context.getString(R.string.moon_logs_mac_address, mMAC))
            return row
        }

        init {
            mType = TYPE_PAIRING
            this.date = date
        }
    }

    /**
     * Holds one sensor self-test for a unit. sensor must hold six characters: accelerometer, IR1
     * to IR4, then distance. Each must be P, F or N when the row is built.
     */
    class TestRecord(
        private val context: Context,
        date: Date,
        private val mUnit: Char,
        val sensor: CharArray
    ) : Record() {
        /**
         * This placeholder is replaced in init by a separate copy of sensor indices 1 to 4, so
         * later writes to sensor do not change the stored IR results.
         */
        private var mIrSensorStatuses: CharArray = CharArray(4)
        private val mAccelerometerStatus: Char
        private val mDistanceStatus: Char
        override fun getRow(): List<String> {
            val row: MutableList<String> =
                ArrayList()
            row.add(Helper(context).mDateFormat.format(date))
            row.add(context.getString(R.string.moon_logs_sensor_test))
            row.add(
                context.getString(
                    R.string.moon_logs_unit,
                    Helper(context).translateUnit(mUnit)
                )
            )
            row.add(
                context.getString(
                    R.string.moon_logs_accelerometer,
                    translateTest(mAccelerometerStatus)
                )
            )
            // i gives the 1-based IR label, while i - 1 indexes the 0-based copy.
            for (i in 1..4) {
                row.add(
                    context.getString(
                        R.string.moon_logs_ir,
                        i,
                        translateTest(mIrSensorStatuses[i - 1])
                    )
                )
            }
            row.add(context.getString(R.string.moon_logs_distance, translateTest(mDistanceStatus)))
            return row
        }

        /**
         * The error message adds the character's numeric code so that invisible or control
         * characters can still be identified.
         */
        private fun translateTest(testResult: Char): String {
            if (testResult == 'P') return context.getString(R.string.moon_logs_pass)
            if (testResult == 'F') return context.getString(R.string.moon_logs_fail)
            if (testResult == 'N') return context.getString(R.string.moon_logs_na)
            throw IllegalArgumentException("Invalid test result $testResult (char " + testResult.code.toString() + ")")
        }

        init {
            if (sensor.size != 6) {
                throw IllegalArgumentException("Must supply accelerometer, 4 IR sensors, and distance data")
            }
                mType = TYPE_TEST
                this.date = date
                mAccelerometerStatus = sensor[0]
                mIrSensorStatuses = sensor.copyOfRange(1, 5)
                mDistanceStatus = sensor[5]
        }
    }

    /**
     * Records a lamp timer reset. The lamp time passes through RecordTime, so (0, 90, 30) is kept
     * as 1h 30m 30s.
     */
    class ResetRecord(
        private val context: Context, date: Date,
        private val mLampLetter: Char,
        lampHours: Int, lampMinutes: Int, lampSeconds: Int
    ) : Record() {
        private val mLampTime: RecordTime
        override fun getRow(): List<String> {
            val row: MutableList<String> =
                ArrayList()
            row.add(Helper(context).mDateFormat.format(date))
            row.add(context.getString(R.string.moon_logs_lamp_reset))
            row.add(context.getString(R.string.moon_logs_lamp, mLampLetter))
            row.add(context.getString(R.string.moon_logs_lamp_time, mLampTime))
            return row
        }

        init {
            mType = TYPE_RESET
            mLampTime =
                RecordTime(
                    lampHours,
                    lampMinutes,
                    lampSeconds
                )
            this.date = date
        }
    }

    /**
     * Holds pairing states for the cover and the two sentries, with no base entry. unitStatus must
     * hold exactly three characters, each P, U or N when the row is built.
     */
    class ForgetPairingRecord(
        private val context: Context,
        date: Date,
        unitStatus: CharArray
    ) : Record() {
        private val mCoverStatus: Char
        private val mSentry1Status: Char
        private val mSentry2Status: Char
        override fun getRow(): List<String> {
            val row: MutableList<String> =
                ArrayList()
            row.add(Helper(context).mDateFormat.format(date))
            row.add(context.getString(R.string.moon_logs_pairing_record))
            row.add(
                context.getString(
                    R.string.moon_logs_cover_equals,
                    translatePairing(mCoverStatus)
                )
            )
            row.add(
                context.getString(
                    R.string.moon_logs_sentry1_equals,
                    translatePairing(mSentry1Status)
                )
            )
            row.add(
                context.getString(
                    R.string.moon_logs_sentry2_equals,
                    translatePairing(mSentry2Status)
                )
            )
            return row
        }

        /**
         * P means paired and U means unpaired; N maps to a separate not-paired string.
         */
        private fun translatePairing(pairingType: Char): String {
            if (pairingType == 'P') return context.getString(R.string.moon_logs_paired)
            if (pairingType == 'U') return context.getString(R.string.moon_logs_unpaired)
            if (pairingType == 'N') return context.getString(R.string.moon_logs_not_paired)
            throw IllegalArgumentException("Not a valid pairing type.")
        }

        init {
            if (unitStatus.size != 3) {
                throw IllegalArgumentException("Must supply cover,sentry1,sentry2 data")
            }
                mType = TYPE_FORGOT_PAIRING
                this.date = date
                mCoverStatus = unitStatus[0]
                mSentry1Status = unitStatus[1]
                mSentry2Status = unitStatus[2]
        }
    }

    /**
     * The record's date is the clock value before it was changed. The new value may be null, and
     * it is passed to the string format as-is rather than through the UTC mDateFormat.
     */
    class SetTimeRecord(
        private val context: Context, oldDate: Date,
        private val mNewDate: Date?
    ) : Record() {
        override fun getRow(): List<String> {
            val row: MutableList<String> =
                ArrayList()
            row.add(Helper(context).mDateFormat.format(date))
            row.add(context.getString(R.string.moon_logs_set_time))
            row.add(context.getString(R.string.moon_logs_time_set_to, mNewDate))
            return row
        }

        init {
            mType = TYPE_SET_TIME
            date = oldDate
        }
    }

    /**
     * Records a log access. The access type must be C, L, E or N when the row is built.
     */
    class LogRecord(
        private val context: Context, date: Date,
        private val mLogAccessType: Char
    ) : Record() {
        override fun getRow(): List<String> {
            val row: MutableList<String> =
                ArrayList()
            row.add(Helper(context).mDateFormat.format(date))
            row.add(context.getString(R.string.moon_logs_log))
            row.add(
                context.getString(
                    R.string.moon_logs_log_access_type,
                    translateLogAccessType(mLogAccessType)
                )
            )
            return row
        }

        /**
         * N maps to the engineering access label, not to N/A as in the other translate methods.
         */
        private fun translateLogAccessType(logAccessType: Char): String {
            if (logAccessType == 'C') return context.getString(R.string.moon_logs_complete)
            if (logAccessType == 'L') return context.getString(R.string.moon_logs_latest)
            if (logAccessType == 'E') return context.getString(R.string.moon_logs_erased)
            if (logAccessType == 'N') return context.getString(R.string.moon_logs_engineering)
            throw IllegalArgumentException("Not a valid log access type.")
        }

        init {
            mType = TYPE_LOG
            this.date = date
        }
    }

    /**
     * Holds a line that could not be parsed. It never sets date or mType, so its date stays null
     * and addRecord does not store it, although the analytics still run. Its row shows "-" in
     * place of a date.
     */
    class InvalidEntryRecord(private val context: Context, private val mInvalidLine: String) :
        Record() {
        override fun getRow(): List<String> {
            val row: MutableList<String> =
                ArrayList()
            row.add("-")
            row.add(context.getString(R.string.moon_logs_line_parse_failed, mInvalidLine))
            return row
        }
    }

    // Normalizes a time to hours, minutes and seconds; seconds are always shown, larger units only when needed.
    class RecordTime(hours: Int, minutes: Int, seconds: Int) : Serializable {
        /**
         * Only the remainder below a minute is kept here. The whole minutes in seconds carry into
         * mMinutes in init, and whole hours carry from there into mHours; hours are never wrapped.
         */
        private val mSeconds: Int = seconds % 60
        private val mMinutes: Int
        private val mHours: Int

        /**
         * Minutes are shown whenever hours are: 3605 s gives "1h 0m 5s", 65 s gives "1m 5s" and 5
         * s gives "5s".
         */
        override fun toString(): String {
            return if (mHours > 0) String.format("%dh %dm %ds", mHours, mMinutes, mSeconds) else if (mMinutes > 0) String.format("%dm %ds", mMinutes, mSeconds) else String.format("%ds", mSeconds)
        }

        /**
         * Rebuilds the total from the normalized parts, so RecordTime(0, 59, 125).seconds is 3665.
         */
        val seconds: Int
            get() = (mHours * 60 + mMinutes) * 60 + mSeconds

        companion object {
            /**
             * Adds the totals and normalizes again: 50s plus 20s gives 70 s, shown as "1m 10s".
             */
            fun sum(t1: RecordTime, t2: RecordTime): RecordTime {
                return RecordTime(0, 0, t1.seconds + t2.seconds)
            }
        }

        /**
         * Runs after the mSeconds initializer and must assign both vals. For example,
         * RecordTime(0, 59, 125) gives carryMins 61, so mMinutes is 1 and mHours is 1, and
         * together with mSeconds 5 this reads "1h 1m 5s".
         */
        init {
            val carryMins = minutes + seconds / 60
            mMinutes = carryMins % 60
            mHours = hours + carryMins / 60
        }
    }
}
