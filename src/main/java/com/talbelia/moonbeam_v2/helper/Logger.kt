package com.talbelia.moonbeam_v2.helper

import android.content.Context
import android.util.Log

/**
 * App-wide logging through android.util.Log. Sticky fields (e.g. the app name) are attached to
 * every message; there is no remote log service.
 */
object Logger {

    private val stickyInfo = LinkedHashMap<String, String>()

    fun initLoggly(context: Context) {
        setLogglyStickyInfo("package", context.packageName)
    }

    fun setLogglyStickyInfo(key: String, value: String) {
        stickyInfo[key] = value
    }

    fun verbose(tag: String, msg: String?) {
        Log.v(tag, format(msg))
    }

    fun debug(tag: String, msg: String?) {
        Log.d(tag, format(msg))
    }

    fun info(tag: String, msg: String?) {
        Log.i(tag, format(msg))
    }

    fun warning(tag: String, msg: String?) {
        Log.w(tag, format(msg))
    }

    fun error(tag: String, msg: String?) {
        Log.e(tag, format(msg))
    }

    private fun format(msg: String?): String {
        return if (stickyInfo.isEmpty()) "$msg" else "$msg $stickyInfo"
    }
}
