/*
 * Base for the scenario tests. Each test gets a fresh StubServer started from seed, with the
 * moonbeam.api system property set to its base URL, and an empty MoonLogs in LogManager.
 * Afterwards the server is stopped and GattConnection.inRange is cleared. Helpers sign in and
 * reach the dashboard through the real screens, bring simulated lamps in range, and place log
 * entries straight on the server over HTTP. The companion holds the fixed account and the seeds.
 */
package com.talbelia.moonbeam_v2

import com.lantatix.bluetooth.gattcoroutines.GattConnection
import com.talbelia.moonbeam_v2.activity.DashboardActivity
import com.talbelia.moonbeam_v2.activity.LoginActivity
import com.talbelia.moonbeam_v2.activity.SiteSelectionActivity
import com.talbelia.moonbeam_v2.activity.SplashActivity
import com.talbelia.moonbeam_v2.api.model.SiteSettings
import com.talbelia.moonbeam_v2.ble.LogManager
import com.talbelia.moonbeam_v2.ble.MoonLogs
import com.talbelia.moonbeam_v2.host.Host
import com.talbelia.moonbeam_v2.host.Seed
import com.talbelia.moonbeam_v2.host.SeedCompany
import com.talbelia.moonbeam_v2.host.SeedDevice
import com.talbelia.moonbeam_v2.host.SeedEnterprise
import com.talbelia.moonbeam_v2.host.SeedFacility
import com.talbelia.moonbeam_v2.host.SeedLocation
import com.talbelia.moonbeam_v2.host.SeedSite
import com.talbelia.moonbeam_v2.host.SeedUser
import com.talbelia.moonbeam_v2.host.SimulatedLamp
import com.talbelia.moonbeam_v2.host.StubServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The app as a user runs it: its own screens, against a replacement server with this data. */
abstract class JobScenario {
    protected val host = Host()
    protected lateinit var server: StubServer
    /**
     * Read from Robolectric on each use, so it is always the current test's application.
     */
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer(seed).start()
        // Set after start so the property names the new server's address.
        System.setProperty("moonbeam.api", server.baseUrl)
        // A new phone: no lamp logs kept from an earlier test
        LogManager.getInstance(app).logs = MoonLogs(app)
    }

    /** Serves [other] from here on, in place of the default data. */
    protected fun restartServer(other: Seed) {
        // The old server is stopped first, and moonbeam.api is then pointed at the new one.
        server.stop()
        server = StubServer(other).start()
        System.setProperty("moonbeam.api", server.baseUrl)
    }

    @After
    fun stopServer() {
        // runCatching because some tests have already stopped the server themselves.
        runCatching { server.stop() }
        // Emptied so that no lamp brought in range outlives the test.
        GattConnection.inRange.clear()
    }

    protected fun signIn(password: String = PASSWORD) {
        // Starts from the splash screen and waits for login before typing, so the fields exist.
        host.start(SplashActivity::class.java)
        assertTrue(host.waitUntil { host.activity is LoginActivity })
        host.type("loginUsername", EMAIL)
        host.type("loginPassword", password)
        host.click("loginSignIn")
    }

    /**
     * Picks the site by its shown name; Riverside is s1, the site that d1 belongs to.
     */
    protected fun toDashboard(site: String = "Riverside") {
        signIn()
        assertTrue(host.waitUntil { host.activity is SiteSelectionActivity })
        host.pick("siteSelectionSelectSite", site)
        host.click("siteSelectionSave")
        assertTrue(host.waitUntil { host.activity is DashboardActivity })
    }

    /**
     * Every lamp gets the same fixed version strings; only the address, name, unit type, record
     * length and log lines vary.
     */
    protected fun lamp(address: String, name: String, recordLength: Int = 256, unitType: String = "BASE", log: List<String> = emptyList()) =
        SimulatedLamp(address, name, unitType, "120-000-009", "2.4.1", "1.0.1", "1.3.0", recordLength, log).bringInRange()

    /** A time [hoursAgo] back, as the lamp writes it in its log lines (yyMMddHHmmss, UTC). */
    protected fun lampTime(hoursAgo: Int): String = format("yyMMddHHmmss", hoursAgo)

    /** Uploads a log entry as the app does, straight to the server, for screens that list them. */
    protected fun upload(hoursAgo: Int, completed: Boolean, facilityId: String? = null, runTypeId: String? = null,
                         locationId: String? = null, roomId: String? = null) {
        // Signs in over HTTP and cuts the token out of the response text, between the "token":"
        // key and the next quote, without parsing the JSON.
        val token = post("token/login", """{"email":"$EMAIL","password":"$PASSWORD"}""", null)
            .substringAfter("\"token\":\"").substringBefore("\"")
        // An ISO-style UTC time with four fraction digits and a literal Z, the form sent as
        // logTime.
        val time = format("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", hoursAgo)
        // Gives a JSON string in quotes, or the bare null literal for a null value.
        fun text(value: String?) = value?.let { "\"$it\"" } ?: "null"
        // treatmentLength is hoursAgo * 10, so an entry five hours back lasts 50.
        post("logentry/upload-android", """[{"userId":null,"enterpriseId":"e1","companyId":"c1","siteId":"s1",
            "facilityId":${text(facilityId)},"locationId":${text(locationId)},"roomId":${text(roomId)},"roomAreaId":null,"runTypeId":${text(runTypeId)},
            "completed":$completed,"deviceId":"d1","logTime":"$time","treatmentTerminationType":"Run Time Complete",
            "baseStatus":"A","coverStatus":"A","sentry1Status":"I","sentry2Status":"N","treatmentLength":${hoursAgo * 10}}]""", token)
    }

    private fun post(path: String, body: String, token: String?): String {
        val connection = URL(server.baseUrl + "v1/" + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        // The Authorization header carries the bare token with no scheme prefix.
        token?.let { connection.setRequestProperty("Authorization", it) }
        connection.outputStream.use { it.write(body.toByteArray()) }
        // Any status other than 200 yields an empty string instead of an exception.
        return if (connection.responseCode == 200) connection.inputStream.readBytes().decodeToString() else ""
    }

    private fun format(pattern: String, hoursAgo: Int): String {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        // Milliseconds are cut to whole seconds (1234 ms becomes 1000), then hoursAgo hours are
        // taken off; the L suffix makes the product a Long.
        return format.format(Date(System.currentTimeMillis() / 1000 * 1000 - hoursAgo * 3600_000L))
    }

    companion object {
        const val EMAIL = "ana@care.test"
        const val PASSWORD = "s3cret"
        /**
         * The seeded device d1 stores this address with its colons removed.
         */
        const val KNOWN_LAMP = "0A:11:22:33:44:01"
        const val DEVICE_TYPE = "EC55D5DD-C944-4A18-ACEC-C273ABF91723"

        /** Riverside asks for the facility and the run type in reports; Hilltop asks for nothing. */
        private val riverside = SeedSite("s1", "Riverside", SiteSettings(30, true, false, false, false, true),
            listOf(SeedFacility("f1", "North", "2 High St", listOf(SeedLocation("l1", "ICU", mapOf("r1" to "7"))))),
            mapOf("a1" to "Sink"), mapOf("t1" to "Full"))
        /**
         * Hilltop (s2) is in every seed, and its facility South holds room r2.
         */
        private val hilltop = SeedSite("s2", "Hilltop", SiteSettings(30, false, false, false, false, false),
            listOf(SeedFacility("f2", "South", "5 Low Rd", listOf(SeedLocation("l2", "Lab", mapOf("r2" to "3"))))))
        /**
         * Each seed has one user, one enterprise with one company owning the given site plus
         * Hilltop, and one device, d1, placed at s1.
         */
        private fun seedWith(site: SeedSite) = Seed(
            listOf(SeedUser(EMAIL, PASSWORD, "Ana", "Ruiz", "e1")),
            listOf(SeedEnterprise("e1", "Acme Care", listOf(SeedCompany("c1", "Acme Clinics", "2 High St", "Kim", listOf(site, hilltop))))),
            listOf(SeedDevice("d1", "s1", "SN-1", KNOWN_LAMP.replace(":", ""), "Lamp one", DEVICE_TYPE, "1.0.1", "2.4.1", "120-000-001"))
        )
        /**
         * The data that startServer serves unless a test calls restartServer.
         */
        val seed = seedWith(riverside)

        /** Riverside asking for facility, location and room instead, with a second facility. */
        val roomsSeed = seedWith(SeedSite("s1", "Riverside", SiteSettings(30, true, true, true, false, false),
            listOf(SeedFacility("f1", "North", "2 High St", listOf(SeedLocation("l1", "ICU", mapOf("r1" to "7")))),
                SeedFacility("f3", "South", "9 Mill Ln", listOf(SeedLocation("l3", "Ward", mapOf("r3" to "9")))))))
    }
}
