/*
 * Replacement for the REST backend, which can't be had here. It serves exactly the calls the app
 * makes (../shared/spec/SERVER.md) on 127.0.0.1, keeps its data in memory, seeded from a JSON data
 * file (stubs/server-data.json), and computes every answer from that data and what the app sends.
 */
package com.talbelia.moonbeam_v2.host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.talbelia.moonbeam_v2.api.model.Company
import com.talbelia.moonbeam_v2.api.model.Device
import com.talbelia.moonbeam_v2.api.model.DeviceCreate
import com.talbelia.moonbeam_v2.api.model.DeviceRelocate
import com.talbelia.moonbeam_v2.api.model.Enterprise
import com.talbelia.moonbeam_v2.api.model.Facility
import com.talbelia.moonbeam_v2.api.model.Location
import com.talbelia.moonbeam_v2.api.model.LogEntry
import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import com.talbelia.moonbeam_v2.api.model.ModelTree
import com.talbelia.moonbeam_v2.api.model.ModelTreeObject
import com.talbelia.moonbeam_v2.api.model.Room
import com.talbelia.moonbeam_v2.api.model.RoomArea
import com.talbelia.moonbeam_v2.api.model.RunType
import com.talbelia.moonbeam_v2.api.model.SendResetPasswordEmail
import com.talbelia.moonbeam_v2.api.model.Site
import com.talbelia.moonbeam_v2.api.model.SiteSettings
import com.talbelia.moonbeam_v2.api.model.TokenResponse
import com.talbelia.moonbeam_v2.api.model.User
import com.talbelia.moonbeam_v2.api.model.UserLogin
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.File
import java.net.InetSocketAddress
import java.time.Instant
import java.util.UUID

/** The seed data file: what the backend would already hold. */
@Serializable
class Seed(
    val users: List<SeedUser>,
    val enterprises: List<SeedEnterprise>,
    val devices: List<SeedDevice> = emptyList()
)

@Serializable
class SeedUser(val email: String, val password: String, val firstName: String, val lastName: String, val enterpriseId: String)

@Serializable
class SeedEnterprise(val id: String, val name: String, val companies: List<SeedCompany>)

@Serializable
class SeedCompany(val id: String, val name: String, val address: String, val salesRepresentative: String, val sites: List<SeedSite>)

@Serializable
class SeedSite(
    val id: String, val name: String, val settings: SiteSettings, val facilities: List<SeedFacility>,
    val roomAreas: Map<String, String> = emptyMap(), val runTypes: Map<String, String> = emptyMap()
)

@Serializable
class SeedFacility(val id: String, val name: String, val address: String, val locations: List<SeedLocation>)

@Serializable
class SeedLocation(val id: String, val name: String, val rooms: Map<String, String>)

@Serializable
class SeedDevice(
    val id: String, val siteId: String, val serialNumber: String, val macAddress: String, val name: String,
    val deviceTypeId: String, val bootloaderVersion: String, val appVersion: String, val assemblyNumber: String
)

class StubServer(seed: Seed) {
    private class Account(val user: User, val password: String)

    private val json = Json
    private val now get() = Instant.now().toString()
    private val accounts = seed.users.map { Account(user(it), it.password) }
    private val tokens = HashMap<String, User>()
    private val tree = ArrayList<ModelTreeObject>()
    private val sites = HashMap<String, Pair<Enterprise, Site>>()
    private val roomAreas = ArrayList<RoomArea>()
    private val runTypes = ArrayList<RunType>()
    private val devices = ArrayList<Device>()
    private val logs = ArrayList<LogEntry>()

    /** Reset-password mails the backend would have sent. */
    val outbox = ArrayList<String>()

    /** False while the phone has no connection: requests then get no answer, and the data stays as it was. */
    @Volatile
    var reachable = true

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/service/"

    init {
        val made = "2020-01-01T00:00:00Z"
        for (e in seed.enterprises) {
            val enterprise = Enterprise(e.name, e.id, made, null, false, null, null)
            for (c in e.companies) {
                val company = Company(c.name, c.address, c.salesRepresentative, c.id, made, null, false, null, null)
                for (s in c.sites) {
                    val site = Site(s.name, s.settings, s.id, made, null, false, null, null)
                    sites[s.id] = enterprise to site
                    s.roomAreas.forEach { (id, value) -> roomAreas.add(RoomArea(value, c.id, s.id, null, null, id, made, null, false)) }
                    s.runTypes.forEach { (id, name) -> runTypes.add(RunType(s.id, name, null, null, id, made, null, false)) }
                    for (f in s.facilities) {
                        val facility = Facility(f.name, f.address, f.id, made, null, false, null, null)
                        for (l in f.locations) {
                            val location = Location(l.name, l.id, made, null, false, null, null)
                            l.rooms.forEach { (id, number) ->
                                tree.add(ModelTreeObject(enterprise, company, facility, site, location, Room(number, id, made, null, false, null, null)))
                            }
                        }
                    }
                }
            }
        }
        for (d in seed.devices) {
            devices.add(Device(d.deviceTypeId, sites.getValue(d.siteId).first.id, d.siteId, d.serialNumber, d.macAddress, d.name,
                null, null, d.bootloaderVersion, d.appVersion, d.assemblyNumber, made, null, null, d.id, made, null, false))
        }
        http.createContext("/service/v1/") { exchange ->
            if (!reachable) return@createContext exchange.close()
            try {
                synchronized(this) { handle(exchange) }
            } catch (e: Exception) {
                reply(exchange, 400, json.encodeToString(mapOf("request" to listOf(e.message ?: e.toString()))))
            }
        }
    }

    private fun user(seed: SeedUser) = User(seed.enterpriseId, null, null, seed.firstName, seed.lastName, seed.email,
        true, null, null, UUID.nameUUIDFromBytes(seed.email.toByteArray()).toString(), "2020-01-01T00:00:00Z", null, false, true, false)

    fun start(): StubServer = apply { http.start() }

    fun stop() = http.stop(0)

    /** Log entries of a site, as the backend holds them. */
    fun logsOf(siteId: String): List<LogEntry> = synchronized(this) { logs.filter { it.siteId == siteId } }

    fun devices(): List<Device> = synchronized(this) { devices.toList() }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/service/v1/")
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val method = exchange.requestMethod
        when {
            method == "POST" && path == "token/login" -> {
                val login = json.decodeFromString<UserLogin>(body)
                val account = accounts.firstOrNull { it.user.email.equals(login.email, true) && it.password == login.password }
                    ?: return reply(exchange, 400, json.encodeToString(mapOf("email" to listOf("Invalid email or password"))))
                val token = UUID.randomUUID().toString()
                tokens[token] = account.user
                reply(exchange, 200, json.encodeToString(TokenResponse(account.user, token)))
            }
            method == "POST" && path == "user/sendresetpasswordemail" -> {
                val email = json.decodeFromString<SendResetPasswordEmail>(body).email
                if (accounts.none { it.user.email.equals(email, true) }) {
                    return reply(exchange, 400, json.encodeToString(mapOf("email" to listOf("No account uses $email"))))
                }
                outbox.add(email)
                println("[server] reset password mail to $email")
                reply(exchange, 204, "")
            }
            else -> {
                val user = tokens[exchange.requestHeaders.getFirst("Authorization")]
                    ?: return badRequest(exchange, "Authorization", "Unknown or missing token", 401)
                authorized(exchange, method, path, body, user)
            }
        }
    }

    private fun authorized(exchange: HttpExchange, method: String, path: String, body: String, user: User) {
        val mine = { siteId: String -> sites[siteId]?.first?.id == user.enterpriseId }
        when {
            method == "GET" && path == "modeltree/objects" -> {
                val own = tree.filter { it.enterprise.id == user.enterpriseId }
                val siteIds = own.map { it.site.id }.toSet()
                reply(exchange, 200, json.encodeToString(ModelTree(runTypes.filter { it.siteId in siteIds },
                    roomAreas.filter { it.siteId in siteIds }, own)))
            }
            method == "GET" && path == "device" -> deviceList(exchange, user)
            method == "POST" && path == "device" -> {
                val create = json.decodeFromString<DeviceCreate>(body)
                if (!mine(create.siteId)) return badRequest(exchange, "siteId", "Unknown site ${create.siteId}")
                devices.add(Device(create.deviceTypeId, user.enterpriseId!!, create.siteId, create.serialNumber, create.macAddress,
                    create.name, now, null, create.bootloaderVersion, create.appVersion, create.assemblyNumber, now, null, null,
                    UUID.randomUUID().toString(), now, null, false))
                deviceList(exchange, user)
            }
            method == "POST" && path == "device/relocate" -> {
                val relocate = json.decodeFromString<DeviceRelocate>(body)
                val index = devices.indexOfFirst { it.id == relocate.deviceId && it.enterpriseId == user.enterpriseId }
                if (index < 0) return badRequest(exchange, "deviceId", "Unknown device ${relocate.deviceId}")
                if (!mine(relocate.siteId)) return badRequest(exchange, "siteId", "Unknown site ${relocate.siteId}")
                devices[index] = devices[index].copy(siteId = relocate.siteId, modified = now)
                deviceList(exchange, user)
            }
            method == "GET" && path.startsWith("logentry/sitelogs/") -> {
                val siteId = path.removePrefix("logentry/sitelogs/")
                if (!mine(siteId)) return badRequest(exchange, "siteId", "Unknown site $siteId")
                reply(exchange, 200, json.encodeToString(logs.filter { it.siteId == siteId && !it.isDeleted }))
            }
            method == "POST" && path == "logentry/upload-android" -> {
                val entries = json.decodeFromString<List<LogEntryCreate>>(body)
                entries.forEach { upsert(it) }
                println("[server] ${entries.size} log entries uploaded for ${entries.map { it.siteId }.distinct().joinToString()}")
                reply(exchange, 204, "")
            }
            else -> reply(exchange, 404, "{}")
        }
    }

    private fun upsert(e: LogEntryCreate) {
        val index = logs.indexOfFirst { it.siteId == e.siteId && it.deviceId == e.deviceId && it.logTime == e.logTime }
        val old = logs.getOrNull(index)
        val entry = LogEntry(e.userId, e.enterpriseId, e.companyId, e.siteId, e.facilityId, e.locationId, e.roomId, e.deviceId,
            e.roomAreaId, e.runTypeId, e.logTime, e.treatmentTerminationType, e.baseStatus, e.coverStatus, e.sentry1Status,
            e.sentry2Status, e.treatmentLength, e.completed, old?.id ?: UUID.randomUUID().toString(), old?.timestamp ?: now,
            if (old == null) null else now, false)
        if (old == null) logs.add(entry) else logs[index] = entry
    }

    private fun deviceList(exchange: HttpExchange, user: User) =
        reply(exchange, 200, json.encodeToString(devices.filter { it.enterpriseId == user.enterpriseId && !it.isDeleted }))

    /** Error bodies always have content: Volley can't read an error status without one. */
    private fun badRequest(exchange: HttpExchange, field: String, message: String, status: Int = 400) =
        reply(exchange, status, json.encodeToString(mapOf(field to listOf(message))))

    private fun reply(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
        exchange.close()
    }

    companion object {
        fun load(file: File): StubServer = StubServer(Json.decodeFromString(file.readText()))
    }
}
