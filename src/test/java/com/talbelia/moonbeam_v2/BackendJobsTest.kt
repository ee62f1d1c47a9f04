/*
 * Drives the app's screens against the stub server from JobScenario. The tests check both what the
 * screens show and what ends up stored in Preferences or on the server. Most tests reach the
 * dashboard through toDashboard, and some first place log entries with upload. Several stop the
 * server or make it unreachable to check the failure paths.
 */
package com.talbelia.moonbeam_v2

import com.talbelia.moonbeam_v2.activity.DashboardActivity
import com.talbelia.moonbeam_v2.activity.DeviceHistoryLogActivity
import com.talbelia.moonbeam_v2.activity.DeviceLogActivity
import com.talbelia.moonbeam_v2.activity.LoadingActivity
import com.talbelia.moonbeam_v2.activity.LoginActivity
import com.talbelia.moonbeam_v2.activity.ReportActivity
import com.talbelia.moonbeam_v2.activity.ReportHistoryActivity
import com.talbelia.moonbeam_v2.activity.ResetPasswordActivity
import com.talbelia.moonbeam_v2.activity.SiteSelectionActivity
import com.talbelia.moonbeam_v2.activity.SplashActivity
import com.talbelia.moonbeam_v2.api.model.TokenResponse
import com.talbelia.moonbeam_v2.helper.Preferences
import android.widget.Spinner
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

/** The jobs that run on the backend alone (JOBS.md 2-6, 9-11, 13, 15, 16). */
@RunWith(RobolectricTestRunner::class)
class BackendJobsTest : JobScenario() {

    @Test
    fun signInStoresTheTokenAndLoadsTheAccountData() {
        signIn()

        assertTrue(host.waitUntil { host.activity is SiteSelectionActivity })
        assertEquals(EMAIL, Preferences(app).tokenResponse!!.user.email)
        assertEquals(listOf("Acme Clinics"), host.texts("siteSelectionSelectAccount"))
        // d1 is the one device in the seed, and r1 and r2 come from Riverside's and Hilltop's
        // rooms, so the model tree spans both sites of the company.
        assertEquals(listOf("d1"), Preferences(app).devices!!.map { it.id })
        assertEquals(listOf("r1", "r2"), Preferences(app).modelTree!!.modelTreeList.map { it.room.id })
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        signIn(password = "wrong")

        assertTrue(host.waitUntil { ShadowToast.getTextOfLatestToast()?.contains("Invalid email or password") == true })
        assertTrue(host.activity is LoginActivity)
        // A refused sign-in leaves no token stored.
        assertNull(Preferences(app).tokenResponse)
    }

    @Test
    fun anErrorBodyOfAnotherFormStillEndsTheSignInAsFailed() {
        // The stub is replaced by a server that answers every path with status 500 and a
        // plain-text body; port 0 takes any free port, and moonbeam.api is pointed at it, as
        // startServer does for the stub.
        server.stop()
        val plain = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        plain.createContext("/") { exchange ->
            val body = "Internal Server Error".toByteArray()
            exchange.sendResponseHeaders(500, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        plain.start()
        System.setProperty("moonbeam.api", "http://127.0.0.1:${plain.address.port}/service/")
        try {
            signIn()

            // Any toast counts, since the test checks only that a failure is shown and that the
            // screen stays on login.
            assertTrue(host.waitUntil { ShadowToast.shownToastCount() > 0 })
            assertTrue(host.activity is LoginActivity)
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            plain.stop(0)
        }
    }

    @Test
    fun resetPasswordChecksTheAddressThenAsksTheServer() {
        host.start(SplashActivity::class.java)
        assertTrue(host.waitUntil { host.activity is LoginActivity })
        host.click("loginResetPassword")
        assertTrue(host.activity is ResetPasswordActivity)

        host.type("activity_reset_password_edit_text", "not an address")
        host.click("activity_reset_password_ok_button")
        // Checked with no wait: the bad address is turned down on the phone before any request is
        // sent.
        assertEquals(app.getString(R.string.invalid_email_address), ShadowToast.getTextOfLatestToast())

        host.type("activity_reset_password_edit_text", EMAIL)
        host.click("activity_reset_password_ok_button")
        // An outbox holding exactly the one valid address shows that the invalid attempt sent
        // nothing.
        assertTrue(host.waitUntil { server.outbox == listOf(EMAIL) && host.dialog() != null })
        assertTrue(host.describe().contains(app.getString(R.string.reset_password_success_title)))
    }

    @Test
    fun loadingSaysWhatFailedWhenTheServerCannotBeReached() {
        signIn()
        assertTrue(host.waitUntil { host.activity is SiteSelectionActivity })
        // Stopping the server after sign-in makes LoadingActivity's requests fail, and the
        // progress text must then name the devices step.
        server.stop()

        host.start(LoadingActivity::class.java)

        assertTrue(host.waitUntil { host.texts("loadingProgressText") == listOf(app.getString(R.string.loading_fail_devices)) })
    }

    @Test
    fun theChosenSiteAndItsDeviceReachTheDashboard() {
        toDashboard()

        assertEquals(listOf("Riverside"), host.texts("dashboardSiteName"))
        assertEquals(listOf("Ana Ruiz"), host.texts("dashboardUserName"))
        assertEquals(listOf("Lamp one"), host.texts("dashboardSelectDevice"))
        assertEquals("d1", Preferences(app).device!!.id)
    }

    private fun toDashboardWithAnOpenAndACompletedLog() {
        // Two entries for d1 at site s1: an open one five hours back, and a completed one two
        // hours back with facility f1 and run type t1.
        upload(hoursAgo = 5, completed = false)
        upload(hoursAgo = 2, completed = true, facilityId = "f1", runTypeId = "t1")
        toDashboard()
    }

    @Test
    fun openReportsListUnfinishedLogsAndCompletingOneUploadsIt() {
        toDashboardWithAnOpenAndACompletedLog()

        host.click("dashboardOpenReports")
        assertTrue(host.waitUntil { host.activity is DeviceLogActivity && host.texts("deviceLogDuration").size == 2 })
        // Index 1 is opened; North and Full are the names of f1 and t1, the two fields Riverside
        // asks for.
        host.click("deviceLogDuration", 1)
        assertTrue(host.activity is ReportActivity)
        assertEquals(listOf("Facility", "Run type"), host.texts("reportLabel"))
        host.pick("listElementReportSpinner", "North", 0)
        host.pick("listElementReportSpinner", "Full", 1)
        host.click("nextReportButton")

        assertTrue(host.waitUntil { host.activity is DeviceLogActivity })
        assertEquals(app.getString(R.string.upload_log_success), ShadowToast.getTextOfLatestToast())
        // Sorted by logTime, the first entry is the five-hour-old one, which must now carry
        // completed, f1 and t1.
        val saved = server.logsOf("s1").sortedBy { it.logTime }.first()
        assertEquals(listOf(true, "f1", "t1"), listOf(saved.completed, saved.facilityId, saved.runTypeId))
    }

    @Test
    fun openReportsFallBackOnTheLastListWhenTheServerGivesNoAnswer() {
        toDashboardWithAnOpenAndACompletedLog()
        host.click("dashboardOpenReports")
        assertTrue(host.waitUntil { host.activity is DeviceLogActivity && host.texts("deviceLogDuration").size == 2 })
        host.click("deviceLogClose")
        // The first visit has loaded the list; with the server unreachable, the second visit must
        // still show it.
        server.reachable = false

        host.click("dashboardOpenReports")

        assertTrue(host.waitUntil { host.activity is DeviceLogActivity && host.texts("deviceLogDuration").size > 1 })
        // The wait gives a late failure time to empty the list before the count is checked.
        host.waitFor(500)
        assertEquals(2, host.texts("deviceLogDuration").size)
    }

    @Test
    fun aReportOffersNoLocationOrRoomLeftFromAnotherFacility() {
        // roomsSeed asks for facility, location and room and adds the South facility, so a change
        // of facility can be tested.
        restartServer(roomsSeed)
        upload(hoursAgo = 5, completed = false, facilityId = "f1", locationId = "l1", roomId = "r1")
        toDashboard()
        host.click("dashboardOpenReports")
        assertTrue(host.waitUntil { host.activity is DeviceLogActivity && host.texts("deviceLogDuration").size == 2 })
        host.click("deviceLogDuration", 1)
        assertEquals(listOf("North", "ICU", "7"), host.texts("reportValue"))

        host.pick("listElementReportSpinner", "South", 0)
        // Choosing South clears the location and room that belonged to North.
        assertEquals(listOf("South", "", ""), host.texts("reportValue"))

        host.pick("listElementReportSpinner", "", 0)
        assertEquals(listOf("", "", ""), host.texts("reportValue"))
        // With no facility chosen, the location spinner at index 1 holds a single entry.
        assertEquals(1, (host.find("listElementReportSpinner", 1) as Spinner).adapter.count)
    }

    @Test
    fun historicReportsShowCompletedLogsReadOnly() {
        toDashboardWithAnOpenAndACompletedLog()

        host.click("dashboardHistoricReports")
        assertTrue(host.waitUntil { host.activity is DeviceHistoryLogActivity && host.texts("deviceLogDuration").size == 2 })
        // 20 sec is the treatmentLength of the entry uploaded two hours back (2 * 10).
        assertEquals("20 sec", host.texts("deviceLogDuration")[1])
        host.click("deviceLogDuration", 1)

        assertTrue(host.activity is ReportHistoryActivity)
        assertEquals(listOf("North", "Full"), host.texts("reportHistoryValue"))
    }

    @Test
    fun relocateMovesTheDeviceToTheChosenSite() {
        toDashboard()

        host.menu("drawerRelocateMoonBeam")
        host.pick("relocateSelectDevice", "Lamp one")
        host.pick("relocateSelectSite", "Hilltop")
        host.click("relocateSave")
        // button1 is the id of the confirmation dialog's positive button.
        host.click("button1")

        assertTrue(host.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.relocate_device_success_message) })
        // The only device, d1, starts at s1; after saving, the server lists it at s2, Hilltop's
        // id.
        assertEquals("s2", server.devices().single().siteId)
    }

    @Test
    fun signOutReturnsToLogin() {
        toDashboard()
        val dashboard = host.activity

        host.menu("drawerSignOut")

        assertTrue(host.activity is LoginActivity)
        // The dashboard must be closing, not just covered by the login screen.
        assertTrue(dashboard.isFinishing || dashboard.isDestroyed)
    }

    @Test
    fun anUploadThatGetsNoAnswerIsKeptAndSentWhenTheDashboardStarts() {
        upload(hoursAgo = 5, completed = false)
        toDashboard()
        host.click("dashboardOpenReports")
        assertTrue(host.waitUntil { host.activity is DeviceLogActivity && host.texts("deviceLogDuration").size == 2 })
        // With the server unreachable, the completed upload gets no answer and is kept in
        // dirtyLogs.
        server.reachable = false
        host.click("deviceLogDuration", 1)
        host.pick("listElementReportSpinner", "North", 0)
        host.pick("listElementReportSpinner", "Full", 1)
        host.click("nextReportButton")
        assertTrue(host.waitUntil { Preferences(app).dirtyLogs.singleOrNull()?.completed == true })

        server.reachable = true
        host.start(DashboardActivity::class.java)

        assertTrue(host.waitUntil { Preferences(app).dirtyLogs.isEmpty() })
        // A single log for s1, now completed, shows that the open entry was replaced or updated,
        // not joined by a second one.
        assertEquals(listOf(true), server.logsOf("s1").map { it.completed })
    }

    @Test
    fun anUnknownTokenSendsTheUserBackToLogin() {
        toDashboard()
        val stored = Preferences(app).tokenResponse!!
        // The user is kept, but the token becomes one the server does not know.
        Preferences(app).tokenResponse = TokenResponse(stored.user, "expired")

        host.click("dashboardOpenReports")

        assertTrue(host.waitUntil { host.activity is LoginActivity })
        assertNull(Preferences(app).tokenResponse)
        // No dialog may be left showing over the login screen.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
    }
}
