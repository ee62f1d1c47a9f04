/*
 * Unit checks of the rules the jobs rely on, run under Robolectric for an application context.
 * They cover how LogManager turns lamp log lines and fragments into records, BootloaderVersion's
 * firmware rules, LogEntryItem parceling, Parser's lamp-name modes, the report rows
 * ReportRecyclerViewAdapter shows for site settings, and Preferences merging unsent logs. Tests
 * that use LogManager each pass their own device address, so the records they count belong to that
 * test alone.
 */
package com.talbelia.moonbeam_v2

import com.talbelia.moonbeam_v2.adapter.ReportRecyclerViewAdapter
import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import com.talbelia.moonbeam_v2.api.model.SiteSettings
import android.os.Parcel
import com.talbelia.moonbeam_v2.ble.Board
import com.talbelia.moonbeam_v2.ble.BootloaderVersion
import com.talbelia.moonbeam_v2.ble.model.LogEntryItem
import com.talbelia.moonbeam_v2.ble.LogManager
import com.talbelia.moonbeam_v2.ble.MoonLogs
import com.talbelia.moonbeam_v2.ble.Parser
import com.talbelia.moonbeam_v2.models.EditableLog
import com.talbelia.moonbeam_v2.helper.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.regex.PatternSyntaxException

/** The rules the jobs rest on: lamp log lines, lamp names, report rows, unsent-log merging. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun logLinesBecomeRecordsAndBadLinesAreRefused() {
        val logs = LogManager.getInstance(app)
        val address = "RULES0000001"

        // A complete line ending in \r is accepted. A truncated line, one with another leading
        // digit, and EOL each return false.
        assertTrue(logs.addLine(address, "0261101120000450BBPAIAN\r"))
        assertFalse(logs.addLine(address, "0261101"))
        assertFalse(logs.addLine(address, "9261101120000"))
        assertFalse(logs.addLine(address, "EOL"))

        val records = logs.logs.getRecords(address)
        val run = records.filterIsInstance<MoonLogs.DisinfectionRecord>().single()
        assertEquals(listOf(450, false, "Base button pressed", "A", "I", "A", "N"),
            listOf(run.getCycleTime().seconds, run.isComplete, run.description, run.baseStatus, run.coverStatus, run.sentry1Status, run.sentry2Status))
        // Exactly one record exists, so the refused lines added nothing.
        assertEquals(1, records.size)
    }

    @Test
    fun aDownloadInFragmentsEndsAtEndOfLogsAndTheNextStartsClean() {
        val logs = LogManager.getInstance(app)
        val address = "RULES0000002"

        // addLineFragment returns true only once the fragments complete the end-of-logs line, here
        // split as "EO" plus "L\r" across two calls.
        assertFalse(logs.addLineFragment(address, "0261101130000450BC"))
        assertFalse(logs.addLineFragment(address, "HAIAN\rEO"))
        assertTrue(logs.addLineFragment(address, "L\r"))
        // A line after end-of-logs returns false again and is still recorded, as the start of a
        // new download.
        assertFalse(logs.addLineFragment(address, "0261102130000300RTCAAAA\r"))

        val runs = logs.logs.getRecords(address).filterIsInstance<MoonLogs.DisinfectionRecord>().sortedBy { it.date }
        assertEquals(listOf("Base lampC hi", "Run Time Complete"), runs.map { it.description })
        // Records are sorted by date first, so index 0 is the first run sent.
        assertTrue(runs[0].getRow().contains("11/01/26 13:00"))
    }

    @Test
    fun bootloaderVersionsCompareByPartNotBySum() {
        // 1.2.9 cannot install firmware while 2.1.0 can, even though its parts sum to 12 against
        // 3.
        assertFalse(BootloaderVersion(1, 2, 9).canInstallFirmware())
        assertTrue(BootloaderVersion(2, 1, 0).canInstallFirmware())
        // 3.0.0 gives 256-byte records and 2.2.0 gives 16-byte ones.
        assertEquals(256, BootloaderVersion(3, 0, 0).recordLength())
        assertEquals(16, BootloaderVersion(2, 2, 0).recordLength())
        assertFalse(BootloaderVersion(1, 4, 0).isLegacyBootloader)
    }

    @Test
    fun aLogItemWithoutUserInformationComesBackFromAParcel() {
        val parcel = Parcel.obtain()
        LogEntryItem().writeToParcel(parcel, 0)
        // Rewinds the parcel so the read starts at the data just written.
        parcel.setDataPosition(0)

        assertNull(LogEntryItem.CREATOR.createFromParcel(parcel).userInformation)
        parcel.recycle()
    }

    @Test
    fun onlyLampNamesAreTakenFromScans() {
        // Parser must be initialized with a context before names are parsed.
        Parser.initialize(app)

        assertEquals(Board.AdvertisementMode.LOGGER, Parser.parseMoonMode("Moon_L"))
        assertEquals(Board.AdvertisementMode.UPDATE, Parser.parseMoonMode("Moon_V"))
        assertEquals(Board.AdvertisementMode.UPDATE, Parser.parseMoonMode("Moon_U"))
        assertTrue(Parser.isLegacyUpdateBoard("Moon_U"))
        // A name that is not a lamp name raises PatternSyntaxException instead of returning a
        // mode.
        assertTrue(runCatching { Parser.parseMoonMode("Headset") }.exceptionOrNull() is PatternSyntaxException)
    }

    @Test
    fun reportRowsFollowTheSitesRequiredFields() {
        val entry = EditableLog(LogEntryCreate(null, null, null, "s1", null, null, null, null, null, false, "d1",
            "2026-01-01T00:00:00.0000Z", "Run Time Complete", "A", "A", "A", "A", 60))
        // With these site settings the adapter shows exactly three rows: location, room and run
        // type, in that order.
        val adapter = ReportRecyclerViewAdapter(app, entry, SiteSettings(30, false, true, true, false, true))

        assertEquals(3, adapter.itemCount)
        assertEquals(listOf(ReportRecyclerViewAdapter.LOCATION, ReportRecyclerViewAdapter.ROOM, ReportRecyclerViewAdapter.RUN_TYPE),
            (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
    }

    @Test
    fun unsentLogsAreMergedOnSiteDeviceAndTime() {
        // Builds entries that differ only in log time and treatment length, so only the time can
        // separate them on the merge key.
        fun log(time: String, length: Int) = LogEntryCreate(null, null, null, "s1", null, null, null, null, null, false, "d1",
            time, "Run Time Complete", "A", "A", "A", "A", length)
        val preferences = Preferences(app)
        preferences.dirtyLogs = listOf(log("t1", 10), log("t2", 20))

        // t1 is replaced by the new entry with length 11 and moved after the untouched t2, and t3
        // is appended, giving t2, t1, t3.
        preferences.updateDirtyLogs(listOf(log("t1", 11), log("t3", 30)))

        assertEquals(listOf("t2" to 20, "t1" to 11, "t3" to 30), preferences.dirtyLogs.map { it.logTime to it.treatmentLength })
    }
}
