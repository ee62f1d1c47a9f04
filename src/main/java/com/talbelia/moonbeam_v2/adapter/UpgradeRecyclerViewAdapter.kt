/*
 * Shows scanned devices as rows in a RecyclerView and reports row clicks to a
 * ScannedDeviceListener. Each row is inflated from one layout, and
 * ViewHolder.setScannedDeviceEntryContext fills its three text views from the device. The backing
 * list is the caller's own MutableList, so addItem and clear change that list directly. addItem
 * skips any device whose macAddress is already present, and every change redraws the whole list
 * through notifyDataSetChanged.
 */
package com.talbelia.moonbeam_v2.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.api.model.ScannedDevice

import kotlinx.android.extensions.LayoutContainer

class UpgradeRecyclerViewAdapter(private val context: Context, private var listener: ScannedDeviceListener, private val data: MutableList<ScannedDevice>) : RecyclerView.Adapter<UpgradeRecyclerViewAdapter.ViewHolder>() {

    companion object {
        var TAG: String = UpgradeRecyclerViewAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_element_upgrade, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setScannedDeviceEntryContext(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItem(position: Int): ScannedDevice? {
        // Indexes straight into data, so a position outside 0 until getItemCount() throws rather
        // than returning null.
        return data[position]
    }

    fun addItem(entry: ScannedDevice) {
        // Devices are considered equal when their MAC addresses match
        if (!data.any { it.macAddress == entry.macAddress }) {
            data.add(data.size, entry)
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int {
        // All rows share the one layout, so every position reports type 0.
        return 0
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    /**
     * The !! makes a null view throw at construction, before any row is bound.
     */
    inner class ViewHolder(override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer {

        fun setScannedDeviceEntryContext(entry: ScannedDevice) {
            containerView?.let {
                // The four known type codes have labels; any other code shows an empty label.
                val typeLabel = when (entry.type) {
                    ScannedDevice.TYPE_UNKNOWN -> "UNKNOWN"
                    ScannedDevice.TYPE_BASE -> "BASE"
                    ScannedDevice.TYPE_COVER -> "COVER"
                    ScannedDevice.TYPE_SENTRY -> "SENTRY"
                    else -> ""
                }

                // Each format string takes exactly one argument: the label, the app version or the
                // bootloader version.
                it.findViewById<TextView>(R.id.upgradeDeviceType).text = it.context.getString(R.string.list_element_upgrade_device_type, typeLabel)
                it.findViewById<TextView>(R.id.upgradeAppVersion).text = it.context.getString(R.string.list_element_upgrade_app_version, entry.appVersion)
                it.findViewById<TextView>(R.id.upgradeBootloaderVersion).text = it.context.getString(R.string.list_element_upgrade_bootloader_version, entry.bootloaderVersion)

                it.isClickable = true
                it.setOnClickListener {
                    // adapterPosition is read when the click happens, not at bind time, so it
                    // reflects the row's position at that moment.
                    listener.onScannedDeviceClick(adapterPosition, entry)
                }
            }
        }
    }
}
