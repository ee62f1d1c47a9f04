/*
 * Caches values by identifier with a timestamp per entry: put records the current time, get hides
 * entries older than refreshMinutes, and clear removes both the value and its timestamp.
 */
package com.talbelia.moonbeam_v2.api.repository

import java.util.Date

abstract class CachedRepository<Identifier, Type>(private var refreshMinutes: Int = 5) {
    private val cacheHashMap = HashMap<Identifier, Type>()
    private val updateHashMap = HashMap<Identifier, Date>()
    private val minuteTime = 1000 * 60.toLong()

    fun clear(identifier: Identifier) {
        cacheHashMap.remove(identifier)
        updateHashMap.remove(identifier)
    }

    fun put(identifier: Identifier, type: Type) {
        cacheHashMap[identifier] = type
        updateHashMap[identifier] = Date()
    }

    fun get(identifier: Identifier): Type? {
        val updatedDate = updateHashMap[identifier] ?: return null
        val elapsedTime = Date().time - updatedDate.time
        // Integer division counts whole minutes, so with refreshMinutes 5 an entry aged 5m59s is
        // still returned and one aged 6m gives null; expired entries stay stored until put or
        // clear.
        if (elapsedTime / minuteTime > refreshMinutes) {
            return null
        }
        return cacheHashMap[identifier]
    }
}
