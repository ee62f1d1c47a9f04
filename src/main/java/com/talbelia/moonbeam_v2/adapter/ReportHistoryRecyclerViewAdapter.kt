/*
 * Shows one label/value row for each of five report fields, read from a single EditableLog:
 * facility, location, room, room area and run type. A row appears only for the fields whose
 * SiteSettings flag is set. getItemCount counts the set flags, and getItemViewType maps a position
 * to a field by walking the flags in that fixed order, so the two must check the same flags in the
 * same order. onBindViewHolder picks the label and the log's id for the field. The ViewHolder then
 * looks the id up through Preferences to get the text it shows.
 */
package com.talbelia.moonbeam_v2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.api.model.SiteSettings
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.models.EditableLog
import kotlinx.android.extensions.LayoutContainer

class ReportHistoryRecyclerViewAdapter(context: Context,
                                       logEntry: EditableLog,
                                       siteSettings: SiteSettings)
    : RecyclerView.Adapter<ReportHistoryRecyclerViewAdapter.ViewHolder>() {

    private val context: Context = context
    private val logEntry: EditableLog = logEntry
    private val siteSettings: SiteSettings = siteSettings

    companion object Companion {
        var TAG: String = ReportHistoryRecyclerViewAdapter::class.java.simpleName
        /**
         * Field codes returned as view types. All rows share one layout, so these codes only
         * choose which setter onBindViewHolder calls.
         */
        const val FACILITY: Int   = 0
        const val LOCATION: Int   = 1
        const val ROOM: Int       = 2
        const val ROOM_AREA: Int  = 3
        const val RUN_TYPE: Int   = 4
    }

    /**
     * Each set flag claims the next position, and flags that are not set are skipped. Example:
     * with only requireLocation and requireRunType set, position 0 gives LOCATION and position 1
     * gives RUN_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        var count = 0
        if (siteSettings.requireFacility) {
            if (position == count) {
                return FACILITY
            }
            count++
        }
        if (siteSettings.requireLocation) {
            if (position == count) {
                return ReportHistoryRecyclerViewAdapter.LOCATION
            }
            count++
        }
        if (siteSettings.requireRoom) {
            if (position == count) {
                return ReportHistoryRecyclerViewAdapter.ROOM
            }
            count++
        }
        if (siteSettings.requireRoomArea) {
            if (position == count) {
                return ReportHistoryRecyclerViewAdapter.ROOM_AREA
            }
            count++
        }
        // Run type is the last field, so count is not advanced after it.
        if (siteSettings.requireRunType) {
            if (position == count) {
                return ReportHistoryRecyclerViewAdapter.RUN_TYPE
            }
        }
        // Reached for any position at or past getItemCount, e.g. position 2 when only two flags
        // are set.
        throw RuntimeException("Unknown Type")
    }

    /**
     * Counts the same five flags as getItemViewType. With no flags set the count is 0 and the list
     * is empty.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (siteSettings.requireFacility) {
            count++
        }
        if (siteSettings.requireLocation) {
            count++
        }
        if (siteSettings.requireRoom) {
            count++
        }
        if (siteSettings.requireRoomArea) {
            count++
        }
        if (siteSettings.requireRunType) {
            count++
        }
        return count
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context)
                       .inflate(R.layout.list_element_report_history, parent, false))
    }

    override fun onBindViewHolder(holder: ReportHistoryRecyclerViewAdapter.ViewHolder, position: Int) {
        // The field is worked out again from the position instead of reading the holder's view
        // type. The branches cover every value getItemViewType can return.
        val type: Int = getItemViewType(position)
        when (type) {
            FACILITY  -> {
                    val label: String = context.getString(R.string.report_facility_label)
                    holder.setFacilityContent(label, logEntry.facilityId)
                }
            LOCATION  -> {
                    val label: String = context.getString(R.string.report_location_label)
                    holder.setLocationContent(label, logEntry.locationId)
                }
            ROOM      -> {
                    val label: String = context.getString(R.string.report_room_label)
                    holder.setRoomContent(label, logEntry.roomId)
                }
            ROOM_AREA -> {
                    val label: String = context.getString(R.string.report_room_area_label)
                    holder.setRoomAreaContent(label, logEntry.roomAreaId)
                }
            RUN_TYPE  -> {
                    val label: String = context.getString(R.string.report_run_type_label)
                    holder.setRunTypeContent(label,  logEntry.runTypeId)
                }
            // no default
        }
    }

    inner class ViewHolder(override val containerView: View?)
        : RecyclerView.ViewHolder(containerView!!), LayoutContainer {

        /**
         * Each setter writes the label first and fills the value only when the id is non-null. A
         * null id leaves the value TextView with whatever text it already had.
         */
        fun setFacilityContent(label: String, value: String?) {
            containerView!!.findViewById<TextView>(R.id.reportHistoryLabel).text = label
            value?.let {
                // The id is looked up as a facility and its name is shown; a new Preferences is
                // built for each lookup.
                containerView.findViewById<TextView>(R.id.reportHistoryValue).text =
                    Preferences(context).getFacility(value).name
            }
        }

        fun setLocationContent(label: String, value: String?) {
            containerView!!.findViewById<TextView>(R.id.reportHistoryLabel).text = label
            value?.let {
            containerView.findViewById<TextView>(R.id.reportHistoryValue).text =
                Preferences(context).getLocation(value).name
            }
        }

        fun setRoomContent(label: String, value: String?) {
            containerView!!.findViewById<TextView>(R.id.reportHistoryLabel).text = label
            value?.let {
                // Rooms show their number, not a name.
                containerView.findViewById<TextView>(R.id.reportHistoryValue).text =
                    Preferences(context).getRoom(value).number
            }
        }

        fun setRoomAreaContent(label: String, value: String?) {
            containerView!!.findViewById<TextView>(R.id.reportHistoryLabel).text = label
            value?.let {
                // Room areas show their value field.
                containerView.findViewById<TextView>(R.id.reportHistoryValue).text =
                    Preferences(context).getRoomArea(value).value
            }
        }

        fun setRunTypeContent(label: String, value: String?) {
            containerView!!.findViewById<TextView>(R.id.reportHistoryLabel).text = label
            value?.let {
                containerView.findViewById<TextView>(R.id.reportHistoryValue).text =
                    Preferences(context).getRunType(value).name
            }
        }
    }
}
