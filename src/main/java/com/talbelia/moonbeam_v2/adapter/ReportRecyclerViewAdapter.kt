/*
 * Shows a report form as a RecyclerView list with one row for each reference field the site
 * settings require: facility, location, room, room area and run type. Each row has a label, the
 * chosen value's text and a dropdown. Binding picks the row's kind from its position, fills the
 * dropdown from Preferences and preselects the value whose id the EditableLog holds. Current
 * choices live in adapter-level fields shared by all rows, so the location list follows the chosen
 * facility and the room list follows the chosen location. Choosing a facility or location clears
 * the choices below it, and the entry's ids for them when the choice differs from the entry's,
 * then rebinds the dependent rows.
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
 * Row count and order come from siteSettings, fixed for the adapter's life, while the chosen
 * values are read from and partly cleared in logEntry.
 */
class ReportRecyclerViewAdapter(private val context: Context, private val logEntry: EditableLog, private val siteSettings: SiteSettings) :
    RecyclerView.Adapter<ReportRecyclerViewAdapter.ViewHolder>() {
    /**
     * View type ids returned by getItemViewType and switched on in onBindViewHolder; each kind
     * occurs at most once in the list.
     */
    companion object {
        var TAG: String = ReportRecyclerViewAdapter::class.java.simpleName
        const val FACILITY = 0
        const val LOCATION = 1
        const val ROOM = 2
        const val ROOM_AREA = 3
        const val RUN_TYPE = 4
    }

    /**
     * Current choice for each row, null when nothing is chosen, shared by every holder. The
     * location row builds its list only when facility is set, and the room row only when location
     * is set.
     */
    var facility : Facility? = null
    var location : Location? = null
    var room : Room? = null
    var roomArea : RoomArea? = null
    var runType : RunType? = null

    // Each enabled setting occupies the next position, in a fixed order
    override fun getItemViewType(position: Int): Int {
        // pos is the position the next enabled row will take. With only location and room
        // required, position 0 gives LOCATION, position 1 gives ROOM, and position 2 falls through
        // to the throw.
        var pos = 0
        if(siteSettings.requireFacility){
            if(position == 0) return FACILITY
            pos += 1
        }
        if(siteSettings.requireLocation){
            if(position == pos) return LOCATION
            pos += 1
        }
        if(siteSettings.requireRoom){
            if(position == pos) return ROOM
            pos += 1
        }
        if(siteSettings.requireRoomArea){
            if(position == pos) return ROOM_AREA
            pos += 1
        }
        // Run type is the last kind, so pos needs no increment after it.
        if(siteSettings.requireRunType && position == pos){
            return RUN_TYPE
        }
        // Reached for any position at or beyond the number of enabled rows.
        throw RuntimeException("Unknown Type")
    }
    // Rebinds the row of the given kind at whatever position the site settings give it
    private fun notifyRowChanged(kind: Int) = (0 until itemCount).filter { getItemViewType(it) == kind }.forEach { notifyItemChanged(it) }

    /**
     * Must count exactly the settings getItemViewType walks, so every position from 0 to count-1
     * maps to a kind and none throws.
     */
    override fun getItemCount(): Int {
        var count = 0

        if(siteSettings.requireFacility) count +=1
        if(siteSettings.requireLocation) count +=1
        if(siteSettings.requireRoom) count +=1
        if(siteSettings.requireRoomArea) count +=1
        if(siteSettings.requireRunType) count +=1

        return count
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportRecyclerViewAdapter.ViewHolder {
        // Every kind inflates the same layout; the kind only decides which set*Content call fills
        // it on bind.
        val view = LayoutInflater.from(context).inflate(R.layout.list_element_report, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ReportRecyclerViewAdapter.ViewHolder, position: Int) {
        // Each branch passes the entry's stored id, which is null when the entry has no value for
        // that field yet.
        when(getItemViewType(position)){
            FACILITY -> {
                var label = context.getString(R.string.report_facility_label)
                holder.setFacilityContent(label, logEntry.facilityId)
            }
            LOCATION -> {
                var label = context.getString(R.string.report_location_label)
                holder.setLocationContent(label, logEntry.locationId)
            }
            ROOM -> {
                var label = context.getString(R.string.report_room_label)
                holder.setRoomContent(label, logEntry.roomId)
            }
            ROOM_AREA -> {
                var label = context.getString(R.string.report_room_area_label)
                holder.setRoomAreaContent(label, logEntry.roomAreaId)
            }
            RUN_TYPE -> {
                var label = context.getString(R.string.report_run_type_label)
                holder.setRunTypeContent(label, logEntry.runTypeId)
            }
        }

    }

    /**
     * Inner so that its bind methods can read and write the adapter's selection fields and call
     * notifyRowChanged.
     */
    inner class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {

        /**
         * Fills the facility row from the selected site's facilities. A pick resets the location
         * and room choices and asks those rows to rebind.
         */
        fun setFacilityContent(label : String, existingValueId : String?) {
            containerView.findViewById<TextView>(R.id.reportLabel).text = label
            // A stored id overrides the field and resets location and room; the location and room
            // rows set them again from the entry when they are bound.
            if(existingValueId != null) {
                var existingValue = Preferences(context).getFacility(existingValueId)
                containerView.findViewById<TextView>(R.id.reportValue).text = existingValue.name
                facility = existingValue
                location = null
                room = null
            }

            // The selected site is unwrapped with !!, so this throws if no site is selected.
            var facilities = Preferences(context).getFacilities(Preferences(context).selectedSite!!.id)
            var facilityText = facilities.map{ c: Facility -> c.name }
            // An empty first entry stands for "nothing selected"
            facilityText = facilityText.reversed() + ""
            // Worked through: names [A, B] become [B, A], then [B, A, ""], then ["", A, B], so
            // dropdown position p is list index p-1.
            facilityText = facilityText.reversed()
            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter(context, R.layout.spinner_list_item, facilityText)
            if(facility != null) {
                // The +1 turns a list index into a dropdown position. indexOf compares with equals
                // and gives -1 for a facility not in the list, which lands on 0, the empty entry.
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).setSelection(facilities.indexOf(facility!!)+1)
            }

            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    // Position 0 is the empty entry, meaning no facility.
                    if(pos == 0){
                        containerView.findViewById<TextView>(R.id.reportValue).text = ""
                        facility = null
                        location = null
                        room = null
                        // The entry's location and room belong to its facility only
                        if (facility?.id != logEntry.facilityId) { logEntry.locationId = null; logEntry.roomId = null }
                        // The location row rebinds with no facility and shows an empty list. The
                        // room row rebinds too, because location was cleared.
                        notifyRowChanged(LOCATION)
                        notifyRowChanged(ROOM)

                    } else {
                        // pos-1 undoes the offset added by the empty first entry.
                        var selectedFacility = facilities[pos-1]
                        containerView.findViewById<TextView>(R.id.reportValue).text = selectedFacility.name
                        facility = selectedFacility
                        location = null
                        room = null
                        // When the picked facility is the entry's own, its location and room ids
                        // stay, so the rebinds restore those choices.
                        if (facility?.id != logEntry.facilityId) { logEntry.locationId = null; logEntry.roomId = null }
                        notifyRowChanged(LOCATION)
                        notifyRowChanged(ROOM)
                    }
                }
            }
            containerView.isClickable = true;
            // A tap anywhere on the row opens the dropdown, not only a tap on the spinner itself.
            containerView.setOnClickListener {
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).performClick()
            }

        }

        /**
         * Fills the location row from the locations of the chosen facility. A pick resets the room
         * choice and asks the room row to rebind.
         */
        fun setLocationContent(label : String, existingValueId : String?) {
            containerView.findViewById<TextView>(R.id.reportLabel).text = label
            // A stored id sets location even when no facility is chosen; the else branch below
            // then still shows its name.
            if(existingValueId != null) {
                var existingValue = Preferences(context).getLocation(existingValueId)
                containerView.findViewById<TextView>(R.id.reportValue).text = existingValue.name
                location = existingValue
                room = null
            }

            // Without a chosen facility there is no list to build, so the row gets a single empty
            // entry and no listener.
            if(facility != null) {
                var locations = Preferences(context).getLocations(facility!!.id)
                var locationText = locations.map{ c: Location -> c.name }
                // An empty first entry stands for "nothing selected"
                locationText = locationText.reversed() + ""
                locationText = locationText.reversed()
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter(context, R.layout.spinner_list_item, locationText)
                if(location != null){
                    // Same offset as in the facility row: a location not in the list selects the
                    // empty entry.
                    containerView.findViewById<Spinner>(R.id.listElementReportSpinner).setSelection(locations.indexOf(location!!)+1)
                }

                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = object :
                    AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                        // Position 0 clears the choice; with location now null, a non-null room id
                        // in the entry is cleared as well.
                        if(pos == 0){
                            containerView.findViewById<TextView>(R.id.reportValue).text = ""
                            location = null
                            room = null
                            // The entry's room belongs to its location only
                            if (location?.id != logEntry.locationId) logEntry.roomId = null
                            // Rebinding the room row rebuilds its list from the new location, or
                            // empties it.
                            notifyRowChanged(ROOM)

                        } else {
                            // pos-1 maps the dropdown position back to the list index.
                            var selectedLocation = locations[pos-1]
                            containerView.findViewById<TextView>(R.id.reportValue).text = selectedLocation.name
                            location = selectedLocation
                            room = null
                            if (location?.id != logEntry.locationId) logEntry.roomId = null
                            notifyRowChanged(ROOM)
                        }
                    }
                }
            } else {
                // No facility: no locations to offer, and none of an earlier facility stays
                // selectable
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter(context, R.layout.spinner_list_item, listOf(""))
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = null
                // Shows a location set from the entry above, or blank when there is none.
                containerView.findViewById<TextView>(R.id.reportValue).text = location?.name ?: ""
            }
            containerView.isClickable = true;
            containerView.setOnClickListener {
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).performClick()
            }
        }

        /**
         * Fills the room row from the rooms of the chosen location. Rooms have no dependent rows,
         * so a pick only updates the room field and the shown text.
         */
        fun setRoomContent(label : String, existingValueId : String?) {
            containerView.findViewById<TextView>(R.id.reportLabel).text = label
            if(existingValueId != null) {
                var existingValue = Preferences(context).getRoom(existingValueId)
                // Rooms are shown and listed by number, not by name.
                containerView.findViewById<TextView>(R.id.reportValue).text = existingValue.number
                room = existingValue
            }

            // Without a chosen location the row falls to the single empty entry below.
            if(location != null) {
                var rooms = Preferences(context).getRooms(location!!.id)
                var roomText = rooms.map{ c: Room -> c.number }
                // An empty first entry stands for "nothing selected"
                roomText = roomText.reversed() + ""
                roomText = roomText.reversed()
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter(context, R.layout.spinner_list_item, roomText)

                if(room != null){
                    // A room not in the location's list gives -1+1, selecting the empty entry.
                    containerView.findViewById<Spinner>(R.id.listElementReportSpinner).setSelection(rooms.indexOf(room!!)+1)
                }

                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = object :
                    AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {}

                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                        if(pos == 0){
                            containerView.findViewById<TextView>(R.id.reportValue).text = ""
                            room = null

                        } else {
                            // pos-1 undoes the empty entry's offset.
                            var selectedRoom = rooms[pos-1]
                            containerView.findViewById<TextView>(R.id.reportValue).text = selectedRoom.number
                            room = selectedRoom
                        }
                    }
                }
            } else {
                // No location: no rooms to offer, and none of an earlier location stays selectable
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter(context, R.layout.spinner_list_item, listOf(""))
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = null
                // Keeps showing a room set from the entry even though no list is offered.
                containerView.findViewById<TextView>(R.id.reportValue).text = room?.number ?: ""
            }
            containerView.isClickable = true;
            containerView.setOnClickListener {
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).performClick()
            }
        }

        /**
         * Fills the room area row from the full list in Preferences, which does not depend on
         * facility or location. Entries are shown by value.
         */
        fun setRoomAreaContent(label : String, existingValueId : String?) {
            containerView.findViewById<TextView>(R.id.reportLabel).text = label
            if(existingValueId != null) {
                var existingValue = Preferences(context).getRoomArea(existingValueId)
                containerView.findViewById<TextView>(R.id.reportValue).text = existingValue.value
                roomArea = existingValue
            }

            // The list is fetched again on every bind.
            var roomAreas = Preferences(context).getRoomAreas()
            var roomAreaText = roomAreas.map{ c: RoomArea -> c.value }
            // An empty first entry stands for "nothing selected"
            roomAreaText = roomAreaText.reversed() + ""
            roomAreaText = roomAreaText.reversed()
            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter(context, R.layout.spinner_list_item, roomAreaText)
            if(roomArea != null){
                // An area not in the list selects the empty entry at position 0.
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).setSelection(roomAreas.indexOf(roomArea!!)+1)
            }

            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    if(pos == 0){
                        containerView.findViewById<TextView>(R.id.reportValue).text = ""
                        roomArea = null

                    } else {
                        // pos-1 maps the dropdown position back to the list index.
                        var selectedRoomArea = roomAreas[pos-1]
                        containerView.findViewById<TextView>(R.id.reportValue).text = selectedRoomArea.value
                        roomArea = selectedRoomArea
                    }
                }
            }
            containerView.isClickable = true;
            containerView.setOnClickListener {
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).performClick()
            }
        }

        /**
         * Fills the run type row from the full list in Preferences, with the same empty-first
         * layout and no dependent rows.
         */
        fun setRunTypeContent(label : String, existingValueId : String?) {
            containerView.findViewById<TextView>(R.id.reportLabel).text = label
            if(existingValueId != null) {
                var existingValue = Preferences(context).getRunType(existingValueId)
                containerView.findViewById<TextView>(R.id.reportValue).text = existingValue.name
                runType = existingValue
            }

            // The list is fetched again on every bind, independent of the other choices.
            var runTypes = Preferences(context).getRunTypes()
            var runTypeText = runTypes.map{ c: RunType -> c.name }
            // An empty first entry stands for "nothing selected"
            runTypeText = runTypeText.reversed() + ""
            runTypeText = runTypeText.reversed()
            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).adapter = ArrayAdapter(context, R.layout.spinner_list_item, runTypeText)
            if(runType != null){
                // A run type not in the list selects the empty entry at position 0.
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).setSelection(runTypes.indexOf(runType!!)+1)
            }

            containerView.findViewById<Spinner>(R.id.listElementReportSpinner).onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                    if(pos == 0){
                        containerView.findViewById<TextView>(R.id.reportValue).text = ""
                        runType = null

                    } else {
                        // pos-1 maps the dropdown position back to the list index.
                        var selectedRunType = runTypes[pos-1]
                        containerView.findViewById<TextView>(R.id.reportValue).text = selectedRunType.name
                        runType = selectedRunType
                    }
                }
            }
            containerView.isClickable = true;
            containerView.setOnClickListener {
                containerView.findViewById<Spinner>(R.id.listElementReportSpinner).performClick()
            }
        }
    }

}
