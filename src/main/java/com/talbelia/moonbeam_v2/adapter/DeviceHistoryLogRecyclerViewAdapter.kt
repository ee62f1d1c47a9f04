/*
 * Binds a list of EditableLog entries to rows inflated from list_element_device_log, one row per
 * entry, in list order. onBindViewHolder hands each entry to the ViewHolder. The ViewHolder parses
 * the entry's UTC timestamp into a local date and a 12-hour time, shows the treatment length and
 * tints runs that are not complete. It also sets a click that reports the row's position and entry
 * to the DeviceHistoryLogListener.
 */
package com.talbelia.moonbeam_v2.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.helper.Logger
import com.talbelia.moonbeam_v2.models.EditableLog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.android.extensions.LayoutContainer

open class DeviceHistoryLogRecyclerViewAdapter(context: Context,
                                          listener: DeviceHistoryLogListener,
                                          data: List<EditableLog>)
    : RecyclerView.Adapter<DeviceHistoryLogRecyclerViewAdapter.ViewHolder>() {

    private val context: Context = context
    private var listener: DeviceHistoryLogListener = listener
    private val data: List<EditableLog> = data

    companion object Companion {
        var TAG: String = DeviceHistoryLogRecyclerViewAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.list_element_device_log, parent, false))
    }

    override fun onBindViewHolder(holder: DeviceHistoryLogRecyclerViewAdapter.ViewHolder, position: Int) {
        val deviceLogEntryData: EditableLog = data[position]
        holder.setDeviceLogEntryContext(deviceLogEntryData)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every row has view type 0, so any recycled holder can be rebound to any entry.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    interface DeviceHistoryLogListener {
        fun onDeviceLogClick(position: Int, entry: EditableLog)
    }

    /**
     * containerView is declared nullable but is asserted non-null when passed to the base class,
     * so a null view throws at construction.
     */
    inner class ViewHolder(override val containerView: View?)
        : RecyclerView.ViewHolder(containerView!!), LayoutContainer {

        fun setDeviceLogEntryContext(entry: EditableLog) {
            containerView?.let {
                // The pattern expects a timestamp with a literal T, four fractional digits and a
                // literal trailing Z; a new formatter is built on each bind.
                val dateFormatter: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSS'Z'", Locale.US)
                // The quoted 'Z' is matched as plain text, not read as a zone, so the zone is set
                // to UTC here. The display formatters below keep the device's default zone, so the
                // shown date and time are local.
                dateFormatter.timeZone = TimeZone.getTimeZone("UTC")

                try {
                    // logTime is asserted non-null; a null value throws NullPointerException,
                    // which the ParseException catch below does not handle.
                    val startTime: Date = dateFormatter.parse(entry.logTime!!)
                    val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                    val simpleTimeFormat = SimpleDateFormat("hh:mm a", Locale.US)
                    containerView.findViewById<TextView>(R.id.deviceLogDate).text =
                        simpleDateFormat.format(startTime)
                    containerView.findViewById<TextView>(R.id.deviceLogStart).text =
                        simpleTimeFormat.format(startTime)
                } catch (e: ParseException) {
                    Logger.error(TAG, e.localizedMessage)
                    // A recycled row must not keep the previous entry's date and time
                    containerView.findViewById<TextView>(R.id.deviceLogDate).text = ""
                    containerView.findViewById<TextView>(R.id.deviceLogStart).text = ""
                }

                // Entries where isRunTimeComplete() is false get the colorNotRunTimeComplete
                // background; others are set back to transparent, so a recycled row drops an
                // earlier tint.
                containerView.findViewById<ConstraintLayout>(R.id.listElementDeviceLogConstraintLayout).setBackgroundColor(
                    if (!entry.isRunTimeComplete()) ContextCompat.getColor(context, R.color.colorNotRunTimeComplete)
                    else Color.TRANSPARENT
                )
                containerView.findViewById<TextView>(R.id.deviceLogDuration).text =
                    containerView.context.getString(R.string.list_element_device_log_duration,
                                                    entry.treatmentLength)
                containerView.isClickable = true
                // adapterPosition is read when the tap happens, not at bind time, so it gives the
                // row's current position; entry is the one captured by this bind.
                containerView.setOnClickListener {
                    listener.onDeviceLogClick(adapterPosition, entry) }
            }
        }
    }
}
