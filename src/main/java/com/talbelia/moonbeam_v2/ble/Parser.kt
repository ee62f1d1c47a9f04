package com.talbelia.moonbeam_v2.ble

import android.content.Context
import com.talbelia.moonbeam_v2.R
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.LinkedList
import java.util.TimeZone
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * Class used to structure and parse input received from the Moon Beam board
 */
object Parser {
    private val TAG = Parser::class.java.simpleName

    // Constants
    private const val NUMBER_OF_LAMPS = 3
    private const val BASE_REGEX = "[Bb][Aa][Ss][Ee]"
    private const val COVER_REGEX = "[Cc][Oo][Vv][Ee][Rr]"
    private const val SENTRY_REGEX = "[Ss][Ee][Nn][Tt][Rr][Yy]"

    /**
     * Seven digits: three for hours, then two each for minutes and seconds, each capped at 59. For
     * example, "1234530" is 123 h 45 min 30 s.
     */
    private const val LAMP_TIME_REGEX = "[0-9]{3}+[0-5][0-9][0-5][0-9]"
    /**
     * Three groups of three digits joined by hyphens. The last group may also contain 'x'.
     */
    private const val ASSEMBLY_NUMBER_REGEX = "[0-9]{3}+-[0-9]{3}+-[0-9x]{3}+"
    private const val BLUETOOTH_VERSION_REGEX = "[0-9]+\\.[0-9]+\\.[0-9]+"
    /**
     * Two or three dot-separated parts. A trailing dot with no digits leaves an empty last part,
     * which is dropped before conversion.
     */
    private const val LOADER_VERSION_REGEX = "[0-9]+\\.[0-9]+\\.?[0-9]*"
    /**
     * Major and minor are single digits. The file-name form below relies on the same layout.
     */
    private const val APPLICATION_VERSION_REGEX = "[0-9]\\.[0-9]\\.[0-9]+"
    private const val FILE_FIRST_PART_REGEX = "f[0-9]*[a-zA-Z]+"
    /**
     * "_v" followed by at least three digits, e.g. "_v1023".
     */
    private const val FILE_LAST_PART_REGEX = "_v[0-9]{3}+[0-9]*"
    private const val FILE_RECORD_LENGTH_REGEX = "[0-9]+"
    private const val FILE_APPLICATION_VERSION_REGEX = "[0-9]{3}+[0-9]*"

    /**
     * The three-letter hour field takes exactly three digits because it abuts the minute field.
     * Lenient parsing rolls hours past 23 into later days.
     */
    private const val LAMP_TIME_FORMAT = "HHHmmss"
    private const val UNIT_DATE_FORMAT = "yyMMddHHmmss"
    private const val LOG_DATE_FORMAT = "yyyyMMdd-HHmmss"

    // Date formatters
    private val unitDateFormat = SimpleDateFormat(UNIT_DATE_FORMAT)
    private val logFileDateFormat = SimpleDateFormat(LOG_DATE_FORMAT)
    private val lampTimeFormat = SimpleDateFormat(LAMP_TIME_FORMAT)

    // Static pattern objects
    private val basePattern: Pattern = Pattern.compile(BASE_REGEX)
    private val coverPattern: Pattern = Pattern.compile(COVER_REGEX)
    private val sentryPattern: Pattern = Pattern.compile(SENTRY_REGEX)

    private val lampTimePattern: Pattern = Pattern.compile(LAMP_TIME_REGEX)
    private val assemblyNumberPattern: Pattern = Pattern.compile(ASSEMBLY_NUMBER_REGEX)
    private val bluetoothVersionPattern: Pattern = Pattern.compile(BLUETOOTH_VERSION_REGEX)
    private val loaderVersionPattern: Pattern = Pattern.compile(LOADER_VERSION_REGEX)
    private val applicationVersionPattern: Pattern = Pattern.compile(APPLICATION_VERSION_REGEX)
    private val fileFirstPartPattern: Pattern = Pattern.compile(FILE_FIRST_PART_REGEX)
    private val fileLastPartPattern: Pattern = Pattern.compile(FILE_LAST_PART_REGEX)
    private val recordLengthFilePattern: Pattern = Pattern.compile(FILE_RECORD_LENGTH_REGEX)
    private val applicationVersionFilePattern: Pattern = Pattern.compile(FILE_APPLICATION_VERSION_REGEX)

    // private data variables
    private var moonBeamNamePattern: Pattern? = null
    private var moonBeamLegacyNamePattern: Pattern? = null

    /**
     * Must run before parseMoonMode or isLegacyUpdateBoard. Both dereference these patterns with
     * !! and throw otherwise.
     */
    fun initialize(uiContext: Context) {
        // Dynamic pattern objects
        moonBeamNamePattern = Pattern.compile(uiContext.resources.getString(R.string.device_name_regex))
        moonBeamLegacyNamePattern = Pattern.compile(uiContext.resources.getString(R.string.device_name_regex_legacy))
    }

    @Throws(PatternSyntaxException::class)
    fun parseMoonMode(boardName: String): Board.AdvertisementMode {
        val moonMode = findSingle(boardName, moonBeamNamePattern!!)
        // The mode is the last character of the matched name. Any other letter is reported as a
        // PatternSyntaxException, the same as a failed match.
        return when(moonMode[moonMode.length-1]) {
            'L' -> Board.AdvertisementMode.LOGGER
            'U' -> Board.AdvertisementMode.UPDATE
            'V' -> Board.AdvertisementMode.UPDATE
            else -> throw(PatternSyntaxException(boardName, "", boardName.length-1))
        }
    }

    fun isLegacyUpdateBoard(boardName: String): Boolean {
        return doesMatchPattern(boardName, moonBeamLegacyNamePattern!!)
    }

    /**
     * Parses raw lamp lives values
     * @param rawLampTimes Raw lamp lifetime values as read from board.
     * @return Lamp lifetime information structure.
     * @throws PatternSyntaxException When unable to parse supplied string.
     */
    @Throws(PatternSyntaxException::class)
    fun parseLampLives(rawLampTimes: String): Array<LampLife?> {
        // Throws unless exactly three lamp values are found, so the loop below can index 0 to 2.
        val lampTimes = findAll(rawLampTimes, lampTimePattern, NUMBER_OF_LAMPS)

        // Create structure to return
        val lampLives = arrayOfNulls<LampLife>(NUMBER_OF_LAMPS)
        for (i in 0 until NUMBER_OF_LAMPS) {
            // Parse lamp lifetime values
            val pos = ParsePosition(0)
            // The lamp-time regex already guarantees the seven-digit shape this format expects.
            val lifeTime = lampTimeFormat.parse(lampTimes[i], pos) as Date

            // Convert Date structure into Hours, Minutes, and Seconds
            val calendar = GregorianCalendar.getInstance()
            calendar.time = lifeTime
            // Hours past 23 were rolled into days of the first year. For example, 123 h parses as
            // day-of-year 6 at 03:00, giving 5 * 24 + 3 = 123. The three-digit maximum of 999 h
            // lands on day 42, so DAY_OF_YEAR never wraps.
            val days = calendar[Calendar.DAY_OF_YEAR] - 1       // Calendar uses 1-365, we want 0-364
            val hours = calendar[Calendar.HOUR_OF_DAY]          // Calendar uses 0-23 for 24-hour time

            // LampLife receives total hours, then minutes, then seconds.
            val minutes = calendar[Calendar.MINUTE]
            val seconds = calendar[Calendar.SECOND]
            // Store in LampLife structure
            lampLives[i] = LampLife(days * 24 + hours, minutes, seconds)
        }
        return lampLives
    }

    /**
     * Parses raw assembly number onto the proper format.
     * @param rawAssemblyNumber Raw assembly number as read from the board.
     * @return Assembly number in proper format.
     * @throws PatternSyntaxException When unable to parse supplied string.
     */
    @Throws(PatternSyntaxException::class)
    fun parseAssemblyNumber(rawAssemblyNumber: String): String {
        return findSingle(rawAssemblyNumber, assemblyNumberPattern)
    }

    @Throws(PatternSyntaxException::class)
    fun parseBluetoothVersion(rawBluetoothVersion: String): String {
        return findSingle(rawBluetoothVersion, bluetoothVersionPattern)
    }

    @Throws(PatternSyntaxException::class)
    fun parseLoaderVersion(rawLoaderVersion: String): BootloaderVersion? {
        val asString = findSingle(rawLoaderVersion, loaderVersionPattern)
        val asArray = asString.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        val nums = IntArray(asArray.size)
        for (i in nums.indices) nums[i] = asArray[i].toInt()
        // Two-part versions such as "1.4" get a patch of 0.
        return when {
            nums.size > 2 -> {
                BootloaderVersion(nums[0], nums[1], nums[2])
            }
            nums.size > 1 -> {
                BootloaderVersion(nums[0], nums[1], 0)
            }
            else -> {
                null
            }
        }
    }

    @Throws(PatternSyntaxException::class)
    fun parseApplicationVersion(rawApplicationVersion: String): ApplicationVersion {
        val asString = findSingle(rawApplicationVersion, applicationVersionPattern)
        val asArray = asString.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        val nums = IntArray(asArray.size)
        for (i in nums.indices) nums[i] = asArray[i].toInt()
        return ApplicationVersion(nums[0], nums[1], nums[2])
    }

    @Throws(PatternSyntaxException::class)
    fun parseApplicationVersionFromFile(fileName: String): String {
        val filterString = findSingle(fileName, fileLastPartPattern)
        val versionNumberString = findSingle(filterString, applicationVersionFilePattern)
        // The first digit is major, the second is minor, and the rest is patch, so "1023" becomes
        // "1.0.23".
        return versionNumberString[0].toString() + "." + versionNumberString[1] + "." + versionNumberString.substring(2)
    }

    @Throws(PatternSyntaxException::class, NumberFormatException::class)
    fun parseRecordLengthFromFile(fileName: String): Int {
        // Takes the leading 'f' segment, then its digit run, so "f64app" yields 64. Without
        // digits, findSingle throws. A run too large for Int throws NumberFormatException.
        val filterString = findSingle(fileName, fileFirstPartPattern)
        return findSingle(filterString, recordLengthFilePattern).toInt()
    }

    /**
     * Both parts are searched for anywhere in the name; neither is anchored.
     */
    fun isValidFirmwareFileName(fileName: String): Boolean {
        return doesMatchPattern(fileName, fileFirstPartPattern) &&
                doesMatchPattern(fileName, fileLastPartPattern)
    }

    /**
     * Names are matched as case-insensitive substrings. Returns null when none match or when more
     * than one type matches, e.g. a name containing both "base" and "cover".
     */
    fun parseBoardType(rawBoardType: String): Board.Type? {
        var result: Board.Type? = null
        var badResults = false

        // Try to match Base board
        if (doesMatchPattern(rawBoardType, basePattern))
            result = Board.Type.BASE

        // Try to match Cover board
        if (doesMatchPattern(rawBoardType, coverPattern)) {
            badResults = result != null
            result = Board.Type.COVER
        }

        // Try to match Sentry board
        if (doesMatchPattern(rawBoardType, sentryPattern)) {
            badResults = result != null
            result = Board.Type.SENTRY
        }

        // If we were able to match more than one board type, return null.
        if (badResults) {
            result = null
        }
        return result
    }

    /**
     * Returns first result that matches supplied pattern.
     * @param text Input string to search through.
     * @param pattern Pattern search through string for.
     * @return String matching the supplied pattern.
     * @throws PatternSyntaxException If unable to match the pattern.
     */
    @Throws(PatternSyntaxException::class)
    private fun findSingle(text: String, pattern: Pattern): String {
        // Only the first match is returned. Text before and after it is ignored.
        val matcher = pattern.matcher(text)
        val retVal: String
        if (matcher.find()) {
            retVal = matcher.group()
        } else {
            throw PatternSyntaxException("Could not match pattern on input string \"$text\".", pattern.toString(), -1)
        }
        return retVal
    }

    /**
     * Returns all results that match supplied pattern.
     * @param text Input string to search through.
     * @param pattern Pattern search through string for.
     * @param expectedHits Expected number of hits. If <=0, no hits are expected.
     * @return Array of strings matching the supplied pattern.
     * @throws PatternSyntaxException Thrown if the number of hits found doesn't match supplied expectedHits.
     */
    @Throws(PatternSyntaxException::class)
    private fun findAll(text: String, pattern: Pattern, expectedHits: Int): Array<String> {
        val resultList = LinkedList<String>()
        val matcher = pattern.matcher(text)
        while (matcher.find()) {
            resultList.add(matcher.group())
        }
        // A non-positive expectedHits accepts only zero matches; otherwise the count must match
        // exactly.
        if ((expectedHits <= 0 && resultList.isEmpty()) || resultList.size == expectedHits) {
            return resultList.toTypedArray()
        }
        throw PatternSyntaxException("Could not match pattern on input string \"$text\".", pattern.toString(), -1)
    }

    fun doesMatchPattern(text: String, pattern: Pattern): Boolean {
        return pattern.matcher(text).find()
    }

    fun parseDateFromUnit(unitDate: String): Date {
        val pos = ParsePosition(0)
        // Board timestamps are UTC with a two-digit year. The time zone is set on every call
        // because this formatter is shared with formatDateForUnit.
        unitDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return unitDateFormat.parse(unitDate, pos)
    }

    fun formatDateForUnit(unitDate: Date): String {
        unitDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return unitDateFormat.format(unitDate)
    }

    fun getLogFileName(mac: String, date: Date): String {
        // Colons are stripped from the MAC, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF". The
        // timestamp uses the default time zone, unlike unit dates.
        return "logs_" + mac.replace(Regex(":"), "") + "_" + logFileDateFormat.format(date) + ".csv"
    }
}
