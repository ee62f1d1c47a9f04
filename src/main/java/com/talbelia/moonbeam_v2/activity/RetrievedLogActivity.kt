/*
 * Shows the disinfection records stored in the device logs for the device whose address arrives in
 * the intent, and queues them for upload. onCreate reads the selected site, company, device and
 * token from Preferences and keeps only records inside the site's history window. It maps each
 * kept record to a LogEntryCreate, uploads the batch through the view model, and lists the same
 * records. Tapping a row calls onLogClick, which opens the report screen for that record's date.
 */
package com.talbelia.moonbeam_v2.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.adapter.RetrievedLogRecyclerViewAdapter
import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.ble.LogManager
import com.talbelia.moonbeam_v2.ble.MoonLogs
import com.talbelia.moonbeam_v2.databinding.ActivityRetrievedLogBinding
import com.talbelia.moonbeam_v2.factory.RetrievedLogModelFactory
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.viewmodel.RetrievedLogViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Passes itself to the adapter as the listener, so row taps arrive in onLogClick.
 */
class RetrievedLogActivity : BaseActivity(), RetrievedLogRecyclerViewAdapter.RetrievedLogListener {

    /**
     * Device address read from the intent; it selects the records in LogManager and is passed on
     * to the report screen.
     */
    private lateinit var address: String
    private lateinit var root: View
    private lateinit var model: RetrievedLogViewModel
    private lateinit var preferences: Preferences
    private lateinit var listAdapter: RetrievedLogRecyclerViewAdapter

    companion object {
        const val ARG_ADDRESS = "ADDRESS"
        var TAG: String = RetrievedLogActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityRetrievedLogBinding>(this, R.layout.activity_retrieved_log)
        // The caller must set ARG_ADDRESS; a missing extra throws here because of !!.
        address = intent.getStringExtra(ARG_ADDRESS)!!

        root = binding.root
        model = ViewModelProviders.of(this, RetrievedLogModelFactory(ReportRepository.instance, DeviceLogRepository.instance))
                .get(RetrievedLogViewModel::class.java)

        preferences = Preferences(this)
        model.setFromPreferences(preferences)
        // Preferences must already hold a device, selected site, selected company and token
        // response, or the !! calls below throw.
        model.deviceName.set(preferences.device!!.name)

        val siteSettings = preferences.selectedSite!!.siteSettings

        // These timestamps are compared with each record's date by equality, so a record is
        // dropped only when its date matches exactly.
        val takenTimestamps = model.getTakenTimestamps(preferences.selectedSite!!.id, preferences.device!!.id)

        val calendar = Calendar.getInstance()
        // With a historyLength of 7, run on the 10th at 14:00, the cutoff is the 3rd at 14:00, and
        // only records dated strictly after it are kept.
        calendar.add(Calendar.DAY_OF_MONTH, -siteSettings.historyLength)

        val logs = LogManager.getInstance(this).logs
        val records = logs.getRecords(address).asSequence()
        // Newest first, only records inside the site's history window that were not uploaded yet
        val logEntries = records.filterIsInstance<MoonLogs.DisinfectionRecord>().sortedByDescending { it.date }.filter { it.date != null }.filter { calendar.time < it.date!! }.filter { !takenTimestamps.contains(it.date) }.toList()

        val user = preferences.tokenResponse!!.user
        val enterpriseId = preferences.getEnterprise(preferences.selectedCompany!!).id
        val companyId = preferences.selectedCompany!!.id
        val siteId = preferences.selectedSite!!.id
        val deviceId = preferences.device!!.id

        // Formatted in UTC to match the literal 'Z'. The fraction has three digits, so 45
        // milliseconds is written as .045.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        // Builds one entry per kept record, with the same user, enterprise, company, site and
        // device ids on every entry, and the cycle time converted to whole seconds.
        val entries = logEntries.map { LogEntryCreate(user.id, enterpriseId, companyId, siteId, null, null, null, null, null, false, deviceId, sdf.format(it.date), it.description, it.baseStatus, it.coverStatus, it.sentry1Status, it.sentry2Status, it.getCycleTime().seconds) }
        // Reload the taken timestamps once the upload has finished
        model.uploadLogEntries(this, entries).observe(this) {
            model.initialize(this, preferences.selectedSite!!.id, preferences.device!!.id)
        }

        // The adapter gets the same filtered list that was queued for upload, so the rows do not
        // depend on the upload result.
        listAdapter = RetrievedLogRecyclerViewAdapter(this, this, logEntries)

        // The posted block runs after onCreate returns, so the adapter is attached after the
        // layout manager and divider below.
        root.post { findViewById<RecyclerView?>(R.id.deviceLogList)?.apply { adapter = listAdapter } }
        setupClickListeners()
        binding.deviceLog = model
        root.findViewById<RecyclerView>(R.id.deviceLogList).layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(root.findViewById<RecyclerView>(R.id.deviceLogList).context, DividerItemDecoration.VERTICAL)
        root.findViewById<RecyclerView>(R.id.deviceLogList).addItemDecoration(dividerItemDecoration)
    }

    override fun onLogClick(disinfectionRecord: MoonLogs.DisinfectionRecord) {
        // The address and the record's date go to the report screen as extras, under ARG_ADDRESS
        // and ARG_DATE.
        val intent = Intent(this, RetrievedLogReportActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra(ARG_ADDRESS, address)
        intent.putExtra(RetrievedLogReportActivity.ARG_DATE, disinfectionRecord.date)
        ContextCompat.startActivity(this, intent, null)
    }

    private fun setupClickListeners() {
        root.findViewById<ImageButton>(R.id.deviceLogClose).setOnClickListener {
            finish()
        }
    }
}
