/*
 * Shows a form-like list with one row for each of facility, location, room, room area and run
 * type, and only for the ones the site settings require. Rows always keep that order, so a row's
 * kind is worked out from its position and the enabled flags, not from a stored list. Every row
 * uses the same layout: a label, a value text and a spinner whose choices come from Preferences.
 * The rows share the adapter's five selection fields through the inner ViewHolder. Picking a
 * facility clears and rebinds the location and room rows, and picking a location does the same for
 * the room row, because each child row's choices are loaded from its parent selection.
 */
package com.talbelia.moonbeam_v2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.api.model.Facility
import com.talbelia.moonbeam_v2.api.model.Location
import com.talbelia.moonbeam_v2.api.model.Room
import com.talbelia.moonbeam_v2.api.model.RoomArea
import com.talbelia.moonbeam_v2.api.model.RunType
import com.talbelia.moonbeam_v2.api.model.SiteSettings
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.models.EditableLog

import kotlinx.android.extensions.LayoutContainer

/**
 * Each bind reads its starting ids from logEntry, so with a null logEntry every row starts with
 * nothing picked; when a facility or location choice differs from the entry's, the entry's
 * dependent ids are set to null in place.
 */
class RetrievedLogReportRecyclerViewAdapter(private val context: Context, private val logEntry: EditableLog?, private val siteSettings: SiteSettings) : RecyclerView.Adapter<RetrievedLogReportRecyclerViewAdapter.ViewHolder>() {
    /**
     * Current selections, written by the row setters and their spinner listeners; the location row
     * reads facility and the room row reads location to choose which list to load.
     */
    var facility: Facility? = null
    var location: Location? = null
    var room: Room? = null
    var roomArea: RoomArea? = null
    var runType: RunType? = null

    companion object {
        var TAG: String = RetrievedLogReportRecyclerViewAdapter::class.java.simpleName
        /**
         * View types, whose values also give the fixed top-to-bottom row order.
         */
        const val FACILITY = 0
        const val LOCATION = 1
        const val ROOM = 2
        const val ROOM_AREA = 3
        const val RUN_TYPE = 4
    }

    /**
     * Walks the flags in row order and counts each enabled row it passes until the count reaches
     * the position. For example, with only location and room required, position 0 returns LOCATION
     * and position 1 returns ROOM.
     */
    override fun getItemViewType(position: Int): Int {
        var count = 0

        if (siteSettings.requireFacility) {
            if (position == count) {
                return FACILITY
            } else {
                count++
            }
        }

        if (siteSettings.requireLocation) {
            if (position == count) {
                return LOCATION
            } else {
                count++
            }
        }

        if (siteSettings.requireRoom) {
            if (position == count) {
                return ROOM
            } else {
                count++
            }
        }

        if (siteSettings.requireRoomArea) {
            if (position == count) {
                return ROOM_AREA
            } else {
                count++
            }
        }

        if (siteSettings.requireRunType) {
            if (position == count) {
                return RUN_TYPE
            }
        }

        // Reached for any position at or past the number of enabled rows, including every position
        // when no flag is set.
        throw RuntimeException("Unknown Type")
    }

    // Rebinds the row of the given kind at whatever position the site settings give it
    private fun notifyRowChanged(kind: Int) = (0 until itemCount).filter { getItemViewType(it) == kind }.forEach { notifyItemChanged(it) }

    /**
     * Must count the same flags that getItemViewType walks; otherwise positions would map to the
     * wrong kind or reach the exception.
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
    
    /**
     * The view type is ignored here because every kind shares one layout; the kind only matters at
     * bind time.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RetrievedLogReportRecyclerViewAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_element_report, parent, false))
    }

    /**
     * Each branch passes the matching id from logEntry, which is null when there is no entry, and
     * the holder resolves it through Preferences.
     */
    override fun onBindViewHolder(holder: RetrievedLogReportRecyclerViewAdapter.ViewHolder, position: Int) {
        when(getItemViewType(position)) {
            FACILITY -> {
                val label = context.getString(R.string.report_facility_label)
                holder.setFacilityContent(label, logEntry?.facilityId)
            }
            LOCATION -> {
                val label = context.getString(R.string.report_location_label)
                holder.setLocationContent(label, logEntry?.locationId)
            }
            ROOM -> {
                val label = context.getString(R.string.report_room_label)
                holder.setRoomContent(label, logEntry?.roomId)
            }
            ROOM_AREA -> {
                val label = context.getString(R.string.report_room_area_label)
                holder.setRoomAreaContent(label, logEntry?.roomAreaId)
            }
            RUN_TYPE -> {
                val label = context.getString(R.string.report_run_type_label)
                holder.setRunTypeContent(label, logEntry?.runTypeId)
            }
        }
    }

    /**
     * An inner class, so the setters can write the adapter's selection fields and call
     * notifyRowChanged. A holder may be rebound to a different kind, so each setter replaces the
     * spinner adapter, listener and click handler rather than relying on earlier state.
     */
    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun setFacilityContent(label: String, value: String?) {
            containerView.findViewById<TextView>(R.id.reportLabel).text = label

            // Loading a facility from the entry resets location and room, so the rows below
            // resolve their own objects again from the entry's ids. The `!!` throws if the id does
            // not resolve to a facility.
            if (value != null) {
                facility = Preferences(context).getFacility(value)
                containerView.findViewById<TextView>(R.id.reportValue).text = facility!!.name
                location = null
                room = null
            }

            // Facilities are scoped to the selected site; the `!!` throws if Preferences has no
            // selected site.
            val facilities = Preferences(context).getFacilities(Preferences(context).selectedSite!!.id)
            // Empty entry first, followed by the names in their original order
            val facilityList = facilities.map { it.name }.reversed().toMutableList()
            // With names [A, B], reversing gives [B, A], adding gives [B, A, ""] and the second
            // reverse gives ["", A, B].
            facilityList.add("")
            val finalFacilityList = facilityList.reversed()
            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter<String?>(context, R.layout.spinner_list_item, finalFacilityList)

            if (facility != null) {
                // indexOf relies on the equality of Facility. A match at index 1 selects spinner
                // position 2, and a facility missing from the list gives -1 + 1 = 0, the empty
                // entry.
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).setSelection(facilities.indexOf(facility) + 1)
            }

            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // no op
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Position 0 is the empty entry, so real choices sit one place higher than in
                    // facilities.
                    if (position != 0) {
                        facility = facilities[position - 1]
                        containerView.findViewById<TextView>(R.id.reportValue).text = facility!!.name
                        location = null
                        room = null
                        // The entry's location and room belong to its facility only
                        if (facility?.id != logEntry?.facilityId) logEntry?.apply { locationId = null; roomId = null }
                        // When the facility is unchanged, the entry still holds its location and
                        // room ids, so the rebound rows reload them; otherwise they show the new
                        // facility's list with nothing picked.
                        notifyRowChanged(LOCATION)
                        notifyRowChanged(ROOM)
                    } else {
                        // Going back to the empty entry compares a null id with the entry's
                        // facility id, so the entry's location and room are cleared only if it had
                        // a facility.
                        facility = null
                        containerView.findViewById<TextView>(R.id.reportValue).text = ""
                        location = null
                        room = null
                        // The entry's location and room belong to its facility only
                        if (facility?.id != logEntry?.facilityId) logEntry?.apply { locationId = null; roomId = null }
                        notifyRowChanged(LOCATION)
                        notifyRowChanged(ROOM)
                    }
                }
            }

            // A tap anywhere on the row opens the spinner's dropdown, not just a tap on the
            // spinner itself.
            containerView.isClickable = true
            containerView.setOnClickListener {
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).performClick()
            }
        }

        fun setLocationContent(label: String, value: String?) {
            containerView.findViewById<TextView>(R.id.reportLabel).text = label

            // Clearing room here lets the room row resolve the entry's room again on its own bind
            // instead of keeping one from an earlier location.
            if (value != null) {
                location = Preferences(context).getLocation(value)
                containerView.findViewById<TextView>(R.id.reportValue).text = location!!.name
                room = null
            }

            // The choices depend on the facility field, so without a facility row or a facility
            // pick this row only ever offers the empty entry.
            if (facility != null) {
                val locations = Preferences(context).getLocations(facility!!.id)
                val locationList = locations.map { it.name }.reversed().toMutableList()
                locationList.add("")
                val finalLocationList = locationList.reversed()

                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter<String?>(context, R.layout.spinner_list_item, finalLocationList)

                if (location != null) {
                    // Same +1 shift for the leading empty entry; a location not found in this
                    // facility's list selects position 0.
                    containerView.findViewById<Spinner>(R.id.listElementReportSpinner).setSelection(locations.indexOf(location) + 1)
                }

                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        // no op
                    }

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // locations is the list captured at bind time, so position - 1 indexes the
                        // same order the spinner shows.
                        if (position != 0) {
                            location = locations[position - 1]
                            containerView.findViewById<TextView>(R.id.reportValue).text = location!!.name
                            room = null
                            // Rooms depend on the location, so the room row is rebound to reload
                            // its list. The entry's room belongs to its location only.
                            if (location?.id != logEntry?.locationId) logEntry?.roomId = null
                            notifyRowChanged(ROOM)
                        } else {
                            location = null
                            containerView.findViewById<TextView>(R.id.reportValue).text = ""
                            room = null
                            if (location?.id != logEntry?.locationId) logEntry?.roomId = null
                            notifyRowChanged(ROOM)
                        }
                    }
                }
            } else {
                // No facility: no locations to offer, and none of an earlier facility stays
                // selectable
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter<String?>(context, R.layout.spinner_list_item, listOf(""))
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = null
                // A location loaded from the entry is still shown as text even though the spinner
                // offers no choice.
                containerView.findViewById<TextView>(R.id.reportValue).text = location?.name ?: ""
            }

            containerView.isClickable = true
            containerView.setOnClickListener {
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).performClick()
            }
        }

        fun setRoomContent(label: String, value: String?) {
            containerView.findViewById<TextView>(R.id.reportLabel).text = label

            // Rooms are shown by number, not by name, both in the value text and in the spinner.
            if (value != null) {
                room = Preferences(context).getRoom(value)
                containerView.findViewById<TextView>(R.id.reportValue).text = room!!.number
            }

            // The list is keyed by the location field, which the location row sets and clears.
            if (location != null) {
                val rooms = Preferences(context).getRooms(location!!.id)
                val roomList = rooms.map { it.number }.reversed().toMutableList()
                roomList.add("")
                val finalRoomList = roomList.reversed()

                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter<String?>(context, R.layout.spinner_list_item, finalRoomList)

                if (room != null) {
                    containerView.findViewById<Spinner>(R.id.listElementReportSpinner).setSelection(rooms.indexOf(room) + 1)
                }

                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        // no op
                    }

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Nothing depends on the room, so unlike the rows above it this listener
                        // rebinds no other row.
                        if (position != 0) {
                            room = rooms[position - 1]
                            containerView.findViewById<TextView>(R.id.reportValue).text = room!!.number
                        } else {
                            room = null
                            containerView.findViewById<TextView>(R.id.reportValue).text = ""
                        }
                    }
                }
            } else {
                // No location: no rooms to offer, and none of an earlier location stays selectable
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter<String?>(context, R.layout.spinner_list_item, listOf(""))
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = null
                containerView.findViewById<TextView>(R.id.reportValue).text = room?.number ?: ""
            }

            containerView.isClickable = true
            containerView.setOnClickListener {
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).performClick()
            }
        }

        fun setRoomAreaContent(label: String, value: String?) {
            containerView.findViewById<TextView>(R.id.reportLabel).text = label

            if (value != null) {
                roomArea = Preferences(context).getRoomArea(value)
                containerView.findViewById<TextView>(R.id.reportValue).text = roomArea!!.value
            }

            // Room areas are not scoped to a facility, location or room, so this list is the same
            // whatever is picked above.
            val roomAreas = Preferences(context).getRoomAreas()
            val roomAreaList = roomAreas.map { it.value }.reversed().toMutableList()
            roomAreaList.add("")
            val finalRoomAreaList = roomAreaList.reversed()

            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter<String>(context, R.layout.spinner_list_item, finalRoomAreaList)

            if (roomArea != null) {
                // Same +1 shift for the leading empty entry; an area missing from the list selects
                // position 0.
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).setSelection(roomAreas.indexOf(roomArea) + 1)
            }

            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // no op
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    if (position != 0) {
                        roomArea = roomAreas[position - 1]
                        containerView.findViewById<TextView>(R.id.reportValue).text = roomArea!!.value
                    } else {
                        roomArea = null
                        containerView.findViewById<TextView>(R.id.reportValue).text = ""
                    }
                }
            }

            containerView.isClickable = true
            containerView.setOnClickListener {
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).performClick()
            }
        }

        fun setRunTypeContent(label: String, value: String?) {
            containerView.findViewById<TextView>(R.id.reportLabel).text = label

            if (value != null) {
                runType = Preferences(context).getRunType(value)
                containerView.findViewById<TextView>(R.id.reportValue).text = runType!!.name
            }

            val runTypes = Preferences(context).getRunTypes()
            // Unlike the other rows there is no leading empty entry, so spinner positions match
            // runTypes indexes one to one.
            val runTypeList = runTypes.map { it.name }.toMutableList()
            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter<String>(context, R.layout.spinner_list_item, runTypeList)

            if (runType != null) {
                // No +1 shift here, because the list has no empty entry.
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).setSelection(runTypes.indexOf(runType))
            }

            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // no op
                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Every position is a real run type, so once the spinner has items it always
                    // reports one and this row cannot go back to no run type.
                    runType = runTypes[position]
                    containerView.findViewById<TextView>(R.id.reportValue).text = runType!!.name
                }
            }

            containerView.isClickable = true
            containerView.setOnClickListener {
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).performClick()
            }
        }
    }
}
