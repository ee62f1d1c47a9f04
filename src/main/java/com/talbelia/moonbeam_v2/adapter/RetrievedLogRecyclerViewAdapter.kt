/*
 * Lists MoonLogs.DisinfectionRecord items, one row from list_element_retrieved_log per record.
 * Each bind shows the record's date as a calendar date and a 12-hour time, and its cycle time in
 * seconds. It tints records that are not complete. A tap on a row passes the record itself, not a
 * position, to the RetrievedLogListener.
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
import com.talbelia.moonbeam_v2.ble.MoonLogs
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.android.extensions.LayoutContainer

class RetrievedLogRecyclerViewAdapter(context: Context,
                                      listener: RetrievedLogListener,
                                      records: List<MoonLogs.DisinfectionRecord>)
    : RecyclerView.Adapter<RetrievedLogRecyclerViewAdapter.ViewHolder>() {

    private val context: Context = context
    private val listener: RetrievedLogListener = listener
    private val records: List<MoonLogs.DisinfectionRecord> = records

    companion object Companion {
        var TAG: String = RetrievedLogRecyclerViewAdapter::class.java.simpleName
    }

    override fun getItemCount(): Int {
        return records.size
    }

    override fun onCreateViewHolder(parent:ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.list_element_retrieved_log, parent, false))
    }

    override fun onBindViewHolder(holder: RetrievedLogRecyclerViewAdapter.ViewHolder, position: Int) {
        holder.setContent(records[position])

    }

    /**
     * Every row has view type 1, so any holder can show any record.
     */
    override fun getItemViewType(position: Int): Int {
        return 1
    }

    interface RetrievedLogListener {
        fun onLogClick(disinfectionRecord: MoonLogs.DisinfectionRecord)
    }

    inner class ViewHolder (override val containerView: View?) : RecyclerView.ViewHolder(containerView!!), LayoutContainer  {

        fun setContent(record: MoonLogs.DisinfectionRecord) {
            containerView?.let {
                // No zone is set on these formatters, so the date and time use the device's
                // default time zone.
                containerView.findViewById<TextView>(R.id.list_element_retrieved_log_date_textview).text =
                        SimpleDateFormat("MM/dd/yyyy", Locale.US).format(record.date)
                containerView.findViewById<TextView>(R.id.list_element_retrieved_log_start_textview).text =
                        SimpleDateFormat("hh:mm a", Locale.US).format(record.date)
                // The seconds value of getCycleTime() is shown with a literal " sec" appended,
                // e.g. 90 gives "90 sec".
                containerView.findViewById<TextView>(R.id.list_element_retrieved_log_duration_textview).text =
                        record.getCycleTime().seconds.toString() + " sec"
                // Records with isComplete false get the colorNotRunTimeComplete background;
                // complete ones are set back to transparent, so a recycled row drops an earlier
                // tint.
                containerView.findViewById<ConstraintLayout>(R.id.list_element_retrieved_log_constraintlayout).setBackgroundColor(
                        if (!record.isComplete) ContextCompat.getColor(context, R.color.colorNotRunTimeComplete)
                        else Color.TRANSPARENT)

                containerView.isClickable = true
                // The listener captures this record, so a tap reports the record most recently
                // bound to the row.
                containerView.setOnClickListener { listener.onLogClick(record) }
            }
        }

    }
}
