/*
 * Fetches all log entries for a site through the API controller and gives one device's entries as
 * LiveData, newest first: completed entries from getDeviceHistory and not-completed ones from
 * getDeviceLogs. Each non-null response rebuilds that site's part of the cache. A null response or
 * a failed call falls back to the cached list for that device. A failure also writes its error
 * messages into the observable error string. The repository is a lazily created singleton whose
 * controller is built in init.
 */
package com.talbelia.moonbeam_v2.api.repository

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talbelia.moonbeam_v2.api.MoonBeamAPIController
import com.talbelia.moonbeam_v2.api.VolleyServiceController
import com.talbelia.moonbeam_v2.api.model.LogEntry
import com.talbelia.moonbeam_v2.helper.Logger

class DeviceLogRepository private constructor() {
    /**
     * Keyed by (siteId, deviceId). Each successful fetch replaces the lists of its site.
     */
    private var saved: HashMap<Pair<String, String>, java.util.ArrayList<LogEntry>> = HashMap()
    /**
     * Public and mutable, so it can be swapped after construction; both fetch methods call
     * whatever controller is set at the time of the call.
     */
    public lateinit var service: MoonBeamAPIController

    /**
     * Only the failure callbacks set this, so a later successful fetch leaves the previous message
     * in place.
     */
    private val error: ObservableField<String> = ObservableField("")

    public fun error(): ObservableField<String> {
        return error
    }

    init {
        service = MoonBeamAPIController(
            VolleyServiceController()
        )
    }

    /**
     * Built on first access of instance; the lazy delegate is synchronized by default, so only one
     * instance is created.
     */
    private object Holder { val instance = DeviceLogRepository() }

    companion object {
        public val instance: DeviceLogRepository by lazy { Holder.instance }

        var TAG: String = DeviceLogRepository::class.java.simpleName
    }

    /**
     * Returns null if no fetch of this site has cached an entry for this device, including when
     * the latest fetch had none for it.
     */
    fun getSaved(siteId: String, deviceId: String): List<LogEntry>? {
        return saved[Pair(siteId, deviceId)]
    }

    /**
     * Each call returns a new LiveData that is filled by postValue from the callbacks. If the
     * fetch fails and nothing is cached, no value is ever posted.
     */
    fun getDeviceHistory(token: String, siteId: String, deviceId: String): LiveData<List<LogEntry>> {
        Logger.verbose(TAG, "getDeviceHistory()")
        val data: MutableLiveData<List<LogEntry>> = MutableLiveData()
        service.getLogEntriesSite(
            token,
            siteId,
            { logEntries ->
                logEntries?.let { list ->
                    // Cache entries per site and device as a fallback; the site's list replaces the
                    // one cached before
                    saved.keys.removeAll { it.first == siteId }
                    // Entries whose deviceId is null are left out of the cache. Example: A(dev1),
                    // B(dev2), C(dev1) gives (site,dev1)=[A,C] and (site,dev2)=[B].
                    list.forEach { entry ->
                        entry.deviceId?.let {
                            if (!saved.containsKey(Pair(siteId, it))) {
                                saved[Pair(siteId, it)] = ArrayList()
                            }
                            saved[Pair(siteId, it)]!!.add(entry)
                        }
                    }
                    // completed == true drops entries whose completed is null as well as false.
                    data.postValue(list
                        .filter { item -> item.deviceId == deviceId && item.completed == true }
                        .sortedByDescending { item -> item.logTime }
                    )
                }
                    ?: kotlin.run {
                        // The cached list already holds only this device's entries, so only the
                        // completed filter is needed.
                        getSaved(siteId, deviceId)?.let {
                            data.postValue(it
                                .filter { item -> item.completed == true }
                                .sortedByDescending { item -> item.logTime }
                            )
                        }
                    }
            },
            { error ->
                getSaved(siteId, deviceId)?.let {
                    data.postValue(it
                        .filter { item -> item.completed == true }
                        .sortedByDescending { item -> item.logTime }
                    )
                }
                // Each message of each property goes on its own line; for example, {"a": ["x",
                // "y"]} gives "x\ny\n". Each property is also logged once as key and value list.
                var result: String = ""
                error.properties.forEach { entry ->
                    Logger.error(TAG, "${entry.key}: ${entry.value}")
                    entry.value.forEach { property ->
                        result += "$property\n"
                    }
                }
                this.error.set(result)
            })
        return data
    }

    /**
     * Same flow as getDeviceHistory but keeps completed == false, so entries with a null completed
     * appear in neither list.
     */
    fun getDeviceLogs(token: String, siteId: String, deviceId: String): LiveData<List<LogEntry>> {
        Logger.verbose(TAG, "getDeviceLogs()")
        val data: MutableLiveData<List<LogEntry>> = MutableLiveData()
        service.getLogEntriesSite(
            token,
            siteId,
            { logEntries ->
                logEntries?.let { list ->
                    // Cache entries per site and device as a fallback; the site's list replaces the
                    // one cached before
                    saved.keys.removeAll { it.first == siteId }
                    list.forEach { entry ->
                        entry.deviceId?.let {
                            if (!saved.containsKey(Pair(siteId, it))) {
                                saved[Pair(siteId, it)] = ArrayList()
                            }
                            saved[Pair(siteId, it)]!!.add(entry)
                        }
                    }
                    data.postValue(list
                        .filter { item -> item.deviceId == deviceId && item.completed == false }
                        .sortedByDescending { item -> item.logTime }
                    )
                }
                    ?: kotlin.run {
                        getSaved(siteId, deviceId)?.let {
                            data.postValue(it
                                .filter { item -> item.completed == false }
                                .sortedByDescending { item -> item.logTime }
                            )
                        }
                    }
            },
            { error ->
                getSaved(siteId, deviceId)?.let {
                    // On failure the cache is left untouched, and cached entries are posted before
                    // the error text is set.
                    data.postValue(it
                        .filter { item -> item.completed == false }
                        .sortedByDescending { item -> item.logTime }
                    )
                }
                var result: String = ""
                error.properties.forEach { entry ->
                    Logger.error(TAG, "${entry.key}: ${entry.value}")
                    entry.value.forEach { property ->
                        result += "$property\n"
                    }
                }
                this.error.set(result)
            })
        return data
    }
}
