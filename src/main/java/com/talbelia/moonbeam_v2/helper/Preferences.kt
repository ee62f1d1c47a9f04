/*
 * Keeps app state on disk as JSON strings in a private SharedPreferences file, one key per value,
 * encoding with kotlinx.serialization on each set and decoding again on each get. Setting a
 * nullable property to null removes its key, while dirtyLogs falls back to an empty list when
 * absent. The lookup helpers decode the stored modelTree and walk its flat rows, so modelTree must
 * be stored before any of them is called. getSiteDevices and getSiteSettings depend on
 * selectedSite, and getSiteDevices also needs devices.
 */
package com.talbelia.moonbeam_v2.helper

import android.content.Context
import android.content.SharedPreferences
import com.talbelia.moonbeam_v2.api.model.Company
import com.talbelia.moonbeam_v2.api.model.Device
import com.talbelia.moonbeam_v2.api.model.Enterprise
import com.talbelia.moonbeam_v2.api.model.Facility
import com.talbelia.moonbeam_v2.api.model.Location
import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import com.talbelia.moonbeam_v2.api.model.ModelTree
import com.talbelia.moonbeam_v2.api.model.Room
import com.talbelia.moonbeam_v2.api.model.RoomArea
import com.talbelia.moonbeam_v2.api.model.RunType
import com.talbelia.moonbeam_v2.api.model.Site
import com.talbelia.moonbeam_v2.api.model.SiteSettings
import com.talbelia.moonbeam_v2.api.model.TokenResponse
import com.talbelia.moonbeam_v2.models.EditableLog
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Preferences file we use to persist parts of our models to disk for quick access later
 */

class Preferences (val context: Context) {

    /**
     * The file name and every key come from the companion object, so all properties share this one
     * file.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)


    /**
     * Returns null when no site is selected or no device list is stored. Otherwise it returns only
     * devices whose siteId equals the selected site's id, so an empty list means none match.
     */
    fun getSiteDevices(): List<Device>? {
        val site = selectedSite ?: return null
        return devices?.filter { it.siteId == site.id }
    }


    var tokenResponse: TokenResponse?
        get() {
            // decodeFromString throws if the stored JSON no longer matches the TokenResponse
            // shape.
            return prefs.getString(prefTokenResponse, null)?.let { Json.decodeFromString<TokenResponse>(it) }
        }
        set(value) {
            if ((value != null)) {
                // apply writes to disk in the background, but SharedPreferences updates its
                // in-memory map first, so a get right after this sees the new value.
                prefs.edit().putString(prefTokenResponse, Json.encodeToString(value)).apply()
            } else {
                prefs.edit().remove(prefTokenResponse).apply()
            }
        }

    var devices: MutableList<Device>?
        get() {
            // Each read decodes a new list, so changing the returned list stores nothing until it
            // is assigned back to devices.
            return prefs.getString(prefDevices, null)?.let { Json.decodeFromString<MutableList<Device>>(it) }
        }
        set(value) {
            if ((value != null)) {
                prefs.edit().putString(prefDevices, Json.encodeToString(value)).apply()
            } else {
                prefs.edit().remove(prefDevices).apply()
            }
        }

    var device: Device?
        get() {
            return prefs.getString(prefDevice, null)?.let { Json.decodeFromString<Device?>(it) }
        }
        set(value) {
            if ((value != null)) {
                prefs.edit().putString(prefDevice, Json.encodeToString(value)).apply()
            } else {
                prefs.edit().remove(prefDevice).apply()
            }
        }

    var modelTree: ModelTree?
        get() {
            return prefs.getString(prefModelTree, null)?.let { Json.decodeFromString<ModelTree?>(it) }
        }
        set(value) {
            if ((value != null)) {
                prefs.edit().putString(prefModelTree, Json.encodeToString(value)).apply()
            } else {
                prefs.edit().remove(prefModelTree).apply()
            }
        }

    var selectedCompany: Company?
        get() {
            return prefs.getString(prefCompany, null)?.let { Json.decodeFromString<Company?>(it) }
        }
        set(value) {
            if ((value != null)) {
                prefs.edit().putString(prefCompany, Json.encodeToString(value)).apply()
            } else {
                prefs.edit().remove(prefCompany).apply()
            }
        }

    var selectedSite: Site?
        get() {
            return prefs.getString(prefSite, null)?.let { Json.decodeFromString<Site?>(it) }
        }
        set(value) {
            if ((value != null)) {
                prefs.edit().putString(prefSite, Json.encodeToString(value)).apply()
            } else {
                prefs.edit().remove(prefSite).apply()
            }
        }

    var logEntry: EditableLog?
        get() {
            return prefs.getString(prefLogEntry, null)?.let { Json.decodeFromString<EditableLog?>(it) }
        }
        set(value) {
            if ((value != null)) {
                prefs.edit().putString(prefLogEntry, Json.encodeToString(value)).apply()
            } else {
                prefs.edit().remove(prefLogEntry).apply()
            }
        }

    /**
     * Never null: a missing key reads as an empty list, and assigning an empty list stores "[]"
     * instead of removing the key.
     */
    var dirtyLogs: List<LogEntryCreate>
        get() {
            return prefs.getString(prefDirtyLogs, null)?.let { Json.decodeFromString<List<LogEntryCreate>>(it) } ?: emptyList()
        }
        set(value) {
            prefs.edit().putString(prefDirtyLogs, Json.encodeToString(value)).apply()
        }

    /**
     * Example: stored [A(s1,d1,t1)] plus input [A2(s1,d1,t1), B] gives [A2, B]. A replaced entry
     * moves to the end, and a later duplicate within the input replaces an earlier one.
     */
    fun updateDirtyLogs(logEntryCreateList: List<LogEntryCreate>) {
        val currentDirtyLogs = dirtyLogs.toMutableList()
        for(newLog in logEntryCreateList) {
            // A log is identified by site, device and log time; the newer one replaces the stored one
            currentDirtyLogs.removeAll { it.siteId == newLog.siteId && it.deviceId == newLog.deviceId && it.logTime == newLog.logTime }
            currentDirtyLogs.add(newLog)
        }
        // The whole merged list is written once, after the loop.
        dirtyLogs = currentDirtyLogs
    }

    fun updateDirtyLogs(logEntryCreate: LogEntryCreate) {
        updateDirtyLogs(listOf(logEntryCreate))
    }




    /**
     * Returns the enterprise of the first row whose company matches. It throws
     * NullPointerException when no tree is stored and NoSuchElementException when no row matches.
     */
    fun getEnterprise(company: Company): Enterprise {
        return modelTree!!.modelTreeList.first { it.company.id == company.id }.enterprise
    }

    /**
     * Like the other single-item getters, this returns the entity from the first matching row and
     * throws under the same conditions as getEnterprise.
     */
    fun getCompany(id: String): Company {
        return modelTree!!.modelTreeList.first { it.company.id == id }.company
    }

    fun getSite(id: String): Site {
        return modelTree!!.modelTreeList.first { it.site.id == id }.site
    }

    fun getFacility(id: String): Facility {
        return modelTree!!.modelTreeList.first { it.facility.id == id }.facility
    }

    fun getLocation(id: String): Location {
        return modelTree!!.modelTreeList.first { it.location.id == id }.location
    }

    fun getRoom(id: String): Room {
        return modelTree!!.modelTreeList.first { it.room.id == id }.room
    }

    fun getRoomArea(id: String): RoomArea {
        // Room areas and run types sit in their own lists on the tree, not on the rows.
        return modelTree!!.roomAreas.first { it.id == id }
    }

    fun getRunType(id: String): RunType {
        return modelTree!!.runTypes.first { it.id == id }
    }


    /**
     * Each row carries a whole chain from enterprise down to room, so parents repeat across rows.
     * distinctBy keeps the first occurrence of each id, in row order.
     */
    fun getEnterprises(): List<Enterprise> {
        return modelTree!!.modelTreeList.map { it.enterprise }.distinctBy { it.id }
    }

    /**
     * The child getters filter rows by the parent id, then remove repeated children. For example,
     * rows for company C with sites S1, S1 and S2 give getSites(C) = [S1, S2].
     */
    fun getCompanies(enterpriseId: String): List<Company> {
        return modelTree!!.modelTreeList.filter { it.enterprise.id == enterpriseId }.map { it.company }.distinctBy { it.id }
    }

    fun getSites(companyId: String): List<Site> {
        return modelTree!!.modelTreeList.filter { it.company.id == companyId }.map { it.site }.distinctBy { it.id }
    }

    fun getFacilities(siteId: String): List<Facility> {
        return modelTree!!.modelTreeList.filter { it.site.id == siteId }.map { it.facility }.distinctBy { it.id }
    }

    fun getLocations(facilityId: String): List<Location> {
        return modelTree!!.modelTreeList.filter { it.facility.id == facilityId }.map { it.location }.distinctBy { it.id }
    }

    fun getRooms(locationId: String): List<Room> {
        return modelTree!!.modelTreeList.filter { it.location.id == locationId }.map { it.room }.distinctBy { it.id }
    }

    fun getRoomAreas(): List<RoomArea> {
        return modelTree!!.roomAreas
    }

    fun getRunTypes(): List<RunType> {
        return modelTree!!.runTypes
    }

    /**
     * Throws when no site is selected.
     */
    fun getSiteSettings(): SiteSettings {
        return selectedSite!!.siteSettings
    }


    fun clearTokenResponse() {
        tokenResponse = null
    }

    /**
     * Renaming a key leaves values stored under the old key unread.
     */
    companion object {
        private const val prefsFileName = "com.talbelia.moonbeamv2.helper.preferences"
        private const val prefTokenResponse = "tokenResponse"
        private const val prefDevice = "device"
        private const val prefDevices = "devices"
        private const val prefCompany = "company"
        private const val prefSite = "site"
        private const val prefModelTree = "modelTree"
        private const val prefLogEntry = "logEntry"
        private const val prefDirtyLogs = "dirtyLogs"
    }
}
