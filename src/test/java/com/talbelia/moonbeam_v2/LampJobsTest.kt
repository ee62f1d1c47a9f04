/*
 * Drives the app through the jobs that talk to a lamp, with simulated lamps put in range:
 * retrieving a lamp's log, reporting a retrieved record, commissioning a base lamp, upgrading
 * firmware, and ending connections and handshakes that stall. Each test first places lamps with
 * lamp() or lampWith(), then reaches the dashboard. It then acts through host clicks, picks and
 * drawer items, and polls with waitUntil until the app or the server has caught up. Results are
 * checked on screen texts, the server's stored records and saved preferences. The main looper's
 * queue is also inspected through rfcChecksPending, to show that no RFC check stays scheduled once
 * a job ends.
 */
package com.talbelia.moonbeam_v2

import com.talbelia.moonbeam_v2.activity.BLEActivity
import com.talbelia.moonbeam_v2.activity.CommissionActivity
import com.talbelia.moonbeam_v2.activity.DashboardActivity
import com.talbelia.moonbeam_v2.activity.RetrievedLogActivity
import com.talbelia.moonbeam_v2.activity.RetrievedLogReportActivity
import com.talbelia.moonbeam_v2.activity.UpgradeActivity
import com.talbelia.moonbeam_v2.helper.Preferences
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import com.talbelia.moonbeam_v2.ble.MoonBeamBleRequests
import com.lantatix.bluetooth.gattcoroutines.GattConnection
import com.lantatix.bluetooth.gattcoroutines.GattPeripheral
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The jobs that talk to a lamp (JOBS.md 7, 8, 12, 14), with simulated lamps in range. */
@RunWith(RobolectricTestRunner::class)
class LampJobsTest : JobScenario() {

    /**
     * Shared setup for the retrieval tests: a lamp with a logger name and five log lines at
     * KNOWN_LAMP, then the dashboard's retrieve button.
     */
    private fun retrieve() {
        lamp(KNOWN_LAMP, "Moon_L", log = listOf(
            "5${lampTime(30)}${lampTime(30)}",
            "0${lampTime(50 * 24)}600RTCAAAA",
            "0${lampTime(26)}300BBPAIAN",
            "0${lampTime(3)}600RTCAAAI",
            "0${lampTime(2)}"
        ))
        toDashboard()
        host.click("dashboardRetrieveDeviceLog")
        // Allows up to 15 s because the download runs over the simulated link. waitUntil returns
        // false on timeout, so the assertion fails the test instead of letting it hang.
        assertTrue(host.waitUntil(15000) { host.activity is RetrievedLogActivity })
    }

    /** The RFC checks still queued on the main thread. */
    private fun rfcChecksPending(): Int {
        // Reflection reads the queue's private head message and each message's private next link,
        // then walks the pending main-thread messages as a singly linked list.
        val first = MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }
        val next = Message::class.java.getDeclaredField("next").apply { isAccessible = true }
        var message = first.get(Looper.getMainLooper().queue) as Message?
        var count = 0
        while (message != null) {
            // A message matches by the simple class name of its Runnable. Messages without a
            // callback give null through the safe calls and are not counted.
            if (message.callback?.javaClass?.simpleName == "RFCRunnable") count++
            message = next.get(message) as Message?
        }
        return count
    }

    @Test
    fun retrievingListsTheLampsRecentRecordsAndUploadsThem() {
        retrieve()

        // Only two of the five log lines show up as listed records, 600 sec and then 300 sec.
        assertEquals(listOf("600 sec", "300 sec"), host.texts("list_element_retrieved_log_duration_textview"))
        // Upload runs asynchronously, so the test waits until the server holds both logs for site
        // s1.
        assertTrue(host.waitUntil { server.logsOf("s1").size == 2 })
        assertEquals(0, rfcChecksPending())
        // Records that have not been reported go up with completed false. Termination types are
        // compared as a set because upload order is not asserted.
        assertEquals(listOf(false, false), server.logsOf("s1").map { it.completed })
        assertEquals(setOf("Run Time Complete", "Base button pressed"), server.logsOf("s1").map { it.treatmentTerminationType }.toSet())
    }

    @Test
    fun reportingARetrievedRecordUploadsItCompleted() {
        retrieve()
        // Index 1 opens the second listed record, the 300 sec one, which is why the report below
        // carries treatmentLength 300.
        host.click("list_element_retrieved_log_duration_textview", 1)
        assertTrue(host.activity is RetrievedLogReportActivity)

        // The index argument picks which spinner gets set: the first takes North, the second takes
        // Full.
        host.pick("listElementReportSpinner", "North", 0)
        host.pick("listElementReportSpinner", "Full", 1)
        host.click("retrievedLogSaveReportButton")

        assertTrue(host.waitUntil { server.logsOf("s1").any { it.completed == true } })
        val report = server.logsOf("s1").single { it.completed == true }
        // The completed upload carries the chosen record's 300-second length along with the
        // facility and run-type ids expected for the two picks.
        assertEquals(listOf(300, "f1", "t1"), listOf(report.treatmentLength, report.facilityId, report.runTypeId))
    }

    @Test
    fun aRetrievedRecordsReportOffersNoLocationOfAClearedFacility() {
        // This seed gives the report a third spinner, filled here with 7.
        restartServer(roomsSeed)
        retrieve()
        host.click("list_element_retrieved_log_duration_textview", 1)
        host.pick("listElementReportSpinner", "North", 0)
        host.pick("listElementReportSpinner", "ICU", 1)
        host.pick("listElementReportSpinner", "7", 2)
        assertEquals(listOf("North", "ICU", "7"), host.texts("reportValue"))

        // pick() tries an exact text match first, so "" selects the empty item rather than the
        // first item whose text contains "".
        host.pick("listElementReportSpinner", "", 0)

        // Clearing the first spinner empties all three values, so the later choices do not outlive
        // the facility they depended on.
        assertEquals(listOf("", "", ""), host.texts("reportValue"))
    }

    @Test
    fun commissioningListsNewBaseLampsAndSavesTheSerialNumber() {
        // Three lamps: a logger-named lamp at KNOWN_LAMP, an update-mode lamp of unit type COVER,
        // and an update-mode lamp with the default unit type.
        lamp(KNOWN_LAMP, "Moon_L")
        lamp("0A:11:22:33:44:02", "Moon_V", unitType = "COVER")
        lamp("0A:11:22:33:44:03", "Moon_V")
        toDashboard()

        host.menu("drawerCommissionMoonBeam")
        assertTrue(host.activity is CommissionActivity)
        assertTrue(host.waitUntil { host.texts("upgradeDeviceType").isNotEmpty() })
        // Waits a further second so later scan results could appear before the list is required to
        // hold exactly one entry.
        host.waitFor(1000)
        assertEquals(listOf("Type: BASE"), host.texts("upgradeDeviceType"))
        host.click("upgradeDeviceType")
        host.click("commissionSave")
        // Saving without a serial number shows the both-fields error and stays on this screen.
        assertEquals(listOf(app.getString(R.string.commission_input_dialog_error_both_fields)), host.texts("commissionInputError"))

        host.type("commissionSerialNumberInput", "SN-3")
        host.click("commissionSave")

        assertTrue(host.waitUntil { host.activity is DashboardActivity })
        assertEquals(app.getString(R.string.commission_success), ShadowToast.getTextOfLatestToast())
        val saved = server.devices().single { it.serialNumber == "SN-3" }
        // The MAC address is saved without colons, so "0A:11:22:33:44:03" becomes "0A1122334403".
        assertEquals(listOf("0A1122334403", "s1", "120-000-009"), listOf(saved.macAddress, saved.siteId, saved.assemblyNumber))
        assertEquals(2, Preferences(app).devices!!.size)
        assertEquals(0, rfcChecksPending())
    }

    /**
     * Runs an upgrade against a lamp built with this record length. It returns the result alert's
     * title, and it checks that the lamp ends upgraded only when the length is 256.
     */
    private fun upgrade(recordLength: Int): String {
        val lamp = lamp(KNOWN_LAMP, "Moon_L", recordLength)
        toDashboard()
        host.menu("drawerUpgradeMoonBeam")
        assertTrue(host.activity is UpgradeActivity)
        assertTrue(host.waitUntil { host.texts("upgradeDeviceType").isNotEmpty() })
        host.waitFor(1000)
        host.click("upgradeDeviceType")
        // Back on the confirmation leaves the dialog showing, so the next step can still press its
        // positive button, button1.
        host.dialog()!!.onBackPressed() // the confirmation can't be cancelled
        host.settle()
        host.click("button1")
        // The whole transfer plus the result alert gets up to 15 s.
        assertTrue(host.waitUntil(15000) { host.texts("alertTitle").isNotEmpty() })
        assertEquals(recordLength == 256, lamp.upgraded)
        assertEquals(0, rfcChecksPending())
        return host.texts("alertTitle").single()
    }

    @Test
    fun upgradeSendsEveryRecordAndReportsSuccessAfterEof() {
        assertEquals(app.getString(R.string.upgrade_moonbeam_success_title), upgrade(recordLength = 256))
    }

    @Test
    fun upgradeGivesUpAfterFiveRejectedRecords() {
        assertEquals(app.getString(R.string.upgrade_moonbeam_failure_title), upgrade(recordLength = 16))
    }

    /** Puts a lamp in range whose answers pass through [answer], and records what the app writes to it. */
    private fun lampWith(address: String, unitType: String, answer: (GattPeripheral, GattConnection, BluetoothGattCharacteristic) -> Unit): List<String> {
        // Takes the lamp's place in GattConnection.inRange, which connect() looks up by address.
        // The delegate forwards all calls to the lamp, except that enabling notifications goes
        // through answer and each write is first logged as trimmed text.
        val lamp = lamp(address, "Moon_V", unitType = unitType)
        // Synchronized because the app's Bluetooth code adds to the list while the test thread
        // copies it with toList().
        val heard = java.util.Collections.synchronizedList(ArrayList<String>())
        GattConnection.inRange[address] = object : GattPeripheral by lamp {
            override fun onNotificationsEnabled(link: GattConnection, characteristic: BluetoothGattCharacteristic) =
                answer(lamp, link, characteristic)

            override fun onWrite(link: GattConnection, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
                heard.add(String(value).trim())
                lamp.onWrite(link, characteristic, value)
            }
        }
        return heard
    }

    @Test
    fun aLampThatNeverAnswersTheConnectIsReportedTimedOutAndNothingMore() {
        toDashboard()
        // No lamp is registered at ...07, so GattConnection.connect suspends until cancelled and
        // only the app's own timeout ends the attempt.
        val states = java.util.Collections.synchronizedList(ArrayList<Int>())
        (host.activity as BLEActivity).connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("0A:11:22:33:44:07")) { states.add(it) }

        assertTrue(host.waitUntil { MoonBeamBleRequests.STATE_CONNECT_TIMEOUT in states })
        // Waits another 500 ms so any later state change would still be caught by the exact-list
        // check.
        host.waitFor(500)
        assertEquals(listOf(BluetoothProfile.STATE_CONNECTING, MoonBeamBleRequests.STATE_CONNECT_TIMEOUT), states.toList())
    }

    @Test
    fun handshakesThatStallAreEndedAndTheLampIsDisconnected() {
        // The first lamp answers the notification setup normally but reports unit type LAMP. The
        // second lamp never answers it.
        val badUnitType = lampWith("0A:11:22:33:44:05", "LAMP") { lamp, link, c -> lamp.onNotificationsEnabled(link, c) }
        val noReady = lampWith("0A:11:22:33:44:06", "BASE") { _, _, _ -> }
        toDashboard()

        host.menu("drawerCommissionMoonBeam")
        // The app writes GUT and then DBT to the lamp with the wrong unit type, while nothing has
        // yet been written to the silent one.
        assertTrue(host.waitUntil { badUnitType.toList() == listOf("GUT", "DBT") })
        assertEquals(emptyList<String>(), noReady.toList())

        // Within 30 s the silent lamp receives only DBT, and neither lamp is listed on the screen.
        assertTrue(host.waitUntil(30000) { noReady.toList() == listOf("DBT") })
        assertTrue(host.texts("upgradeDeviceType").isEmpty())
    }
}
