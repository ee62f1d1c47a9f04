/*
 * Turns log text streamed from a device into typed MoonLogs records. addLineFragment joins
 * fragments across calls in fragmentAccumulator, splits them on the CR separator and passes each
 * complete line to addLine. addLine reads a one-digit type prefix and a 12-character date, then
 * hands the rest to a per-type builder that stores the record under mCurrentAddress. Lines that
 * fail to parse are stored as invalid entries instead. updateLogRecord attaches user notes to a
 * stored record under the address addLine last saw, so lines for that device must have been fed
 * first.
 */
package com.talbelia.moonbeam_v2.ble

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler

import com.talbelia.moonbeam_v2.ble.model.LogEntryItem
import com.talbelia.moonbeam_v2.helper.Logger
import com.talbelia.moonbeam_v2.repository.SingletonRepositoryHolder

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@SuppressLint("StaticFieldLeak")
class LogManager private constructor(val context: Context) {

    /**
     * Record store keyed by device address and date; every builder below writes into it and reads
     * it back to look for an existing record at the same date.
     */
    var logs = MoonLogs(context)

    /**
     * Text after the last separator seen, held until a later fragment completes the line.
     */
    private var fragmentAccumulator: String = ""

    /**
     * Address of the device whose line reached addLine last; the builders and updateLogRecord all
     * read it instead of taking an address parameter.
     */
    private var mCurrentAddress = ""

    //BT COMMUNICATION
    fun addLine(address: String, line: String?): Boolean {
        // The address is set before any checks, so even a rejected line switches the current
        // device.
        mCurrentAddress = address

        if (line.isNullOrEmpty()) return false

        // The trimmed copy is parsed, but parseFailed receives the untrimmed line.
        val cleanedLine = line!!.trim()
        if (cleanedLine.isEmpty()) return false

        Logger.debug(TAG, "Parsing log line $cleanedLine")

        // Layout: one type digit, then DATE_LENGTH date characters, then the type-specific record;
        // in a 20-character line the date is indices 1 to 12 and the record is 13 to 19.
        val prefix = cleanedLine[0]
        val body = cleanedLine.substring(1)

        // A body shorter than 12 characters throws here and is stored as an invalid entry.
        val date = try {
            parseDate(body.substring(0, DATE_LENGTH))
        } catch (e: StringIndexOutOfBoundsException) {
            parseFailed(line, e)
            return false
        }
        if (date == null) {
            parseFailed(line, null)
            return false
        }
        val record = body.substring(DATE_LENGTH)

        val added = try {
            // Each record type constant is turned into its decimal digit character and compared
            // with the prefix; an unknown prefix returns false without storing an invalid entry.
            if (Character.forDigit(MoonLogs.Record.TYPE_DISINFECTION, 10) == prefix) {
                addDisinfectionRecord(record, date)
            } else if (Character.forDigit(MoonLogs.Record.TYPE_PAIRING, 10) == prefix) {
                addPairingRecord(record, date)
            } else if (Character.forDigit(MoonLogs.Record.TYPE_TEST, 10) == prefix) {
                addTestRecord(record, date)
            } else if (Character.forDigit(MoonLogs.Record.TYPE_RESET, 10) == prefix) {
                addResetRecord(record, date)
            } else if (Character.forDigit(MoonLogs.Record.TYPE_FORGOT_PAIRING, 10) == prefix) {
                addForgotPairingRecord(record, date)
            } else if (Character.forDigit(MoonLogs.Record.TYPE_SET_TIME, 10) == prefix) {
                addSetTimeRecord(record, date)
            } else if (Character.forDigit(MoonLogs.Record.TYPE_LOG, 10) == prefix) {
                addLogRecord(record, date)
            } else
                return false
        } catch (e: IndexOutOfBoundsException) {
            // Builders throw this when the record is too short, including
            // StringIndexOutOfBoundsException from substring.
            parseFailed(line, e)
            return false
        } catch (e: NumberFormatException) {
            // Thrown when a numeric field, such as the reset hours, holds a non-digit.
            parseFailed(line, e)
            return false
        }

        // The builders shown here all return true, so this only rejects if a builder reports
        // failure.
        if (!added) {
            parseFailed(line, null)
            return false
        }

        return true
    }

    /**
     * Returns true only when the end-of-logs marker is reached. The return value of addLine is
     * ignored here. For example, with "1abc" already held and fragment "de\r2xyz\r3q", addLine
     * gets "1abcde" and then "2xyz", and "3q" is kept.
     */
    fun addLineFragment(address: String, lineFragment: String): Boolean {

        // Without a separator the fragment cannot finish a line, so it is only appended.
        if (lineFragment.contains(CentralManager.CR.toString() + "")) {
            val array =
                lineFragment.split(
                    (CentralManager.CR.toString() + ""

            ).toRegex()).toTypedArray()

                // The marker may span fragments, so the held text is joined with the first piece
                // before comparing.
                if (fragmentAccumulator + array[0] == CentralManager.RESP_END_OF_LOGS) {
                    fragmentAccumulator = "" // the next download starts afresh
                    return true
                } else {
                    addLine(address, fragmentAccumulator + array[0])
                    // Kotlin's split keeps a trailing empty piece, so a fragment ending in a
                    // separator leaves the accumulator empty after the loop.
                    for (i in 1 until array.size-1) {
                        if (array[i] ==
                            CentralManager.RESP_END_OF_LOGS
                        ) {
                            fragmentAccumulator = ""
                            return true
                        } else {
                            addLine(address, array[i])
                        }
                    }
                    // the last piece may be incomplete, keep it for the next fragment
                    fragmentAccumulator = array[array.size-1]
                }
        } else {
            fragmentAccumulator += lineFragment
        }

        return false
    }

    private fun parseDate(line: String): Date? {
        return Parser.parseDateFromUnit(line)
    }

    /**
     * The record layout is 3 run-time digits, 3 terminated-by characters, and then the MAC
     * characters.
     */
    private fun addDisinfectionRecord(line: String, date: Date): Boolean {
        val runTimeString = line.substring(0, RUN_TIME_LENGTH)
        var runTime: Int? = null
        try {
            // Bad digits are ignored and leave runTime null, so the record is still stored.
            runTime = Integer.parseInt(runTimeString)
        } catch (e: NumberFormatException) {
        }

        val terminatedByString = line.substring(RUN_TIME_LENGTH)
        val type = MoonLogs.DisinfectionRecordType.lookup(
            terminatedByString.substring(
                0,
                TERMINATED_BY_LENGTH
            )
        )
        val macAddress =
            terminatedByString.substring(TERMINATED_BY_LENGTH).toCharArray()

        val currentRecord = logs.getRecord(mCurrentAddress,date)

        // Unlike the other builders, this one skips a date already stored for the device instead
        // of adding a record that carries over its user notes.
        if (currentRecord == null){
            val record = MoonLogs.DisinfectionRecord(
                context,
                date, runTime, type, macAddress
            )
            logs.addRecord(mCurrentAddress, record)
        }
        return true
    }

    private fun addPairingRecord(line: String, date: Date): Boolean {
        val status = line[0]
        val message = line.substring(1, line.length)
        val record = MoonLogs.PairingRecord(context,
            date,
            status,
            message
        )
        // User notes already attached to a record with the same date are copied so that re-reading
        // the logs keeps them.
        logs.getRecord(mCurrentAddress,date)?.let {
            if (it.userLogInformation != null){
                record.userLogInformation = it.userLogInformation!!
            }
        }
        logs.addRecord(mCurrentAddress, record)
        return true
    }

    private fun addTestRecord(line: String, date: Date): Boolean {
        val status = line[0]
        // skips the status char and takes the next six chars
        val macAddress = CharArray(6)
        // Copies indices 1 to 6 of the record into positions 0 to 5; a record under 7 characters
        // throws and is stored as invalid.
        line.toCharArray(macAddress, 0, 1, 7)
        val record = MoonLogs.TestRecord(context,date, status, macAddress)
        logs.getRecord(mCurrentAddress,date)?.let {
            if (it.userLogInformation != null){
                record.userLogInformation = it.userLogInformation!!
            }
        }
        logs.addRecord(mCurrentAddress, record)
        return true
    }

    /**
     * Example: record "x0123045" gives reason 'x', hours "012" = 12, minutes "30" = 30 and seconds
     * "45" = 45.
     */
    private fun addResetRecord(line: String, date: Date): Boolean {
        val reason = line[0]
        val hoursString = line.substring(1)
        val hours = Integer.parseInt(
            hoursString.substring(
                0,
                LAMP_TIME_HOUR_LENGTH
            )
        )
        val minutesString = hoursString.substring(LAMP_TIME_HOUR_LENGTH)
        val minutes = Integer.parseInt(
            minutesString.substring(
                0,
                LAMP_TIME_MINUTE_LENGTH
            )
        )
        val secondsString = minutesString.substring(LAMP_TIME_MINUTE_LENGTH)
        val seconds = Integer.parseInt(
            secondsString.substring(
                0,
                LAMP_TIME_SECOND_LENGTH
            )
        )
        val record = MoonLogs.ResetRecord(context,
            date,
            reason,
            hours,
            minutes,
            seconds
        )
        logs.getRecord(mCurrentAddress,date)?.let {
            if (it.userLogInformation != null){
                record.userLogInformation = it.userLogInformation!!
            }
        }
        logs.addRecord(mCurrentAddress, record)
        return true
    }

    private fun addForgotPairingRecord(line: String, date: Date): Boolean {
        // The whole record is taken as the MAC characters, with no length check.
        val macAddress = line.toCharArray()
        val record = MoonLogs.ForgetPairingRecord(context,date, macAddress)
        logs.getRecord(mCurrentAddress,date)?.let {
            if (it.userLogInformation != null){
                record.userLogInformation = it.userLogInformation!!
            }
        }
        logs.addRecord(mCurrentAddress, record)
        return true
    }

    private fun addSetTimeRecord(line: String, date: Date): Boolean {
        // The record is parsed with the same date parser as the line header; a null result is
        // passed on unchanged.
        val time = parseDate(line)
        val record = MoonLogs.SetTimeRecord(context,date, time)
        logs.getRecord(mCurrentAddress,date)?.let {
            if (it.userLogInformation != null){
                record.userLogInformation = it.userLogInformation!!
            }
        }
        logs.addRecord(mCurrentAddress, record)
        return true
    }

    private fun addLogRecord(line: String, date: Date): Boolean {
        // Only the first character of the record is kept.
        val message = line[0]
        val record = MoonLogs.LogRecord(context,date, message)
        logs.getRecord(mCurrentAddress,date)?.let {
            if (it.userLogInformation != null){
                record.userLogInformation = it.userLogInformation!!
            }
        }
        logs.addRecord(mCurrentAddress, record)
        return true
    }

    fun updateLogRecord(item: LogEntryItem){
        // The pattern must match the dateTime text of LogEntryItem; Locale.ENGLISH makes month and
        // AM/PM names parse the same on any device locale.
        val dateFormat = SimpleDateFormat("MMMM d, yyyy 'at' h:mm:ss aaa", Locale.ENGLISH)
        try {
            val date = dateFormat.parse(item.dateTime)
            // The lookup uses the address from the most recent addLine call, not one taken from
            // the item.
            val record = logs.getRecord(mCurrentAddress,date)
            if (record != null ) {
                record.userLogInformation = item.userInformation
                logs.updateRecord(mCurrentAddress,record)
            }else{
                Logger.error(TAG, "record does not exist for date ${item.dateTime}")
            }
        } catch (e: ParseException) {
            Logger.error(TAG, "date parse error when updating log record")
        }
    }

    /**
     * The raw line is kept as an InvalidEntryRecord, so failed lines still show up in the stored
     * logs.
     */
    private fun parseFailed(line: String, e: Exception?) {
        logs.addRecord(
            mCurrentAddress,
            MoonLogs.InvalidEntryRecord(context,line)
        )
        if (e != null) {
            Logger.error(TAG,
                "Failed to parse logs line from Moonbeam: " + line + "\n" + e.message
            )
        } else {
            Logger.error(TAG,
                "Failed to parse logs line from Moonbeam: " + line + "\n"
            )
        }
    }

    fun saveLogs(handler: Handler){
    }

    interface LogCallback{
        fun onLogsReceived(logs:MoonLogs)
    }

    /**
     * The companion builds the single instance from the constructor reference with a Context
     * argument.
     */
    companion object : SingletonRepositoryHolder<LogManager,Context>(::LogManager) {

        private val TAG = LogManager::class.java.simpleName

        private const val INVALID_COUNTER_RESET = 0
        private const val INVALID_COUNTER_MAX = 5
        /**
         * Field widths of the line layout parsed above; a change here moves every later substring.
         */
        private const val DATE_LENGTH = 12
        private const val RUN_TIME_LENGTH = 3
        private const val TERMINATED_BY_LENGTH = 3
        private const val MAC_ADDRESS_LENGTH = 12
        private const val LAMP_TIME_HOUR_LENGTH = 3
        private const val LAMP_TIME_MINUTE_LENGTH = 2
        private const val LAMP_TIME_SECOND_LENGTH = 2
    }

    enum class LogTypes{
        COMPLETE,
        RECENT,
        ENGINEERING
    }
}
