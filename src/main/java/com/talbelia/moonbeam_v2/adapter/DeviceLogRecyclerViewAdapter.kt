package com.talbelia.moonbeam_v2.adapter

import android.content.Context
import com.talbelia.moonbeam_v2.models.EditableLog

/**
 * Open (not yet reported) logs, in the same rows as the device history.
 */
class DeviceLogRecyclerViewAdapter(context: Context, listener: DeviceLogListener, data: MutableList<EditableLog>)
    : DeviceHistoryLogRecyclerViewAdapter(context, listener, data) {

    interface DeviceLogListener : DeviceHistoryLogListener
}
