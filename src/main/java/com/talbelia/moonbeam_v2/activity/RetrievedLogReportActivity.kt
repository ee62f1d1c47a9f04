/*
 * Shows one disinfection record retrieved from a device's logs and uploads it as a log entry. The
 * intent extras ARG_ADDRESS and ARG_DATE select the record from LogManager. The view model is then
 * filled from preferences and from that record. The list adapter is built from the saved log and
 * the site settings, and it holds the facility, location, room, area and run type the user picks.
 * The save button combines preferences, those picks and the record's fields into a LogEntryCreate,
 * observes the upload result, and closes the screen.
 */
package com.talbelia.moonbeam_v2.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.adapter.RetrievedLogReportRecyclerViewAdapter
import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.ble.LogManager
import com.talbelia.moonbeam_v2.ble.MoonLogs
import com.talbelia.moonbeam_v2.databinding.ActivityRetrievedLogReportBinding
import com.talbelia.moonbeam_v2.factory.RetrievedLogReportModelFactory
import com.talbelia.moonbeam_v2.helper.Logger
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.viewmodel.RetrievedLogReportViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class RetrievedLogReportActivity : BaseActivity() {

    private lateinit var model: RetrievedLogReportViewModel
    private lateinit var preferences: Preferences
    private lateinit var root: View
    /**
     * Set in onCreate before the click listeners exist, so the save handler can always read it.
     */
    private lateinit var record: MoonLogs.DisinfectionRecord
    /**
     * The save handler reads the user's selections from here, and each of them may be null.
     */
    private lateinit var listAdapter: RetrievedLogReportRecyclerViewAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding: ActivityRetrievedLogReportBinding = DataBindingUtil.setContentView(this, R.layout.activity_retrieved_log_report)
        root = binding.root

        val logs = LogManager.getInstance(this).logs
        val address = intent.getStringExtra(ARG_ADDRESS)
        val records = logs.getRecords(address)
        // first throws NoSuchElementException when no disinfection record for this address has a
        // date equal to the ARG_DATE extra. A caller must therefore pass both extras for a record
        // that exists.
        record = records.filterIsInstance<MoonLogs.DisinfectionRecord>().first {
            it.date == intent.getSerializableExtra(ARG_DATE) as Date?
        }

        val factory = RetrievedLogReportModelFactory(ReportRepository.instance, DeviceLogRepository.instance)
        model = ViewModelProviders.of(this, factory)[RetrievedLogReportViewModel::class.java]
        preferences = Preferences(this)
        model.setFromPreferences(preferences)
        model.setFromDisinfectionRecord(record)

        val selectedSite = preferences.selectedSite
        val device = preferences.device
        // The !! operators throw if no site or device is selected in preferences; the save handler
        // depends on the same values.
        val savedLog = model.getSaved(this, selectedSite!!.id, device!!.id, record.date)
        val siteSettings = preferences.getSiteSettings()
        // Created before setupClickListeners because the save handler reads its selections.
        listAdapter = RetrievedLogReportRecyclerViewAdapter(this, savedLog, siteSettings)
        setupClickListeners()

        // Attach the adapter once the view hierarchy has been laid out
        root.post{
            findViewById<RecyclerView>(R.id.retrievedLogReportList)?.adapter = listAdapter
        }

        binding.retrievedLogReport = model

        // The layout manager and divider are set at once, while the adapter is only attached in
        // the posted block above.
        root.findViewById<RecyclerView>(R.id.retrievedLogReportList).layoutManager = LinearLayoutManager(this)

        val dividerItemDecoration = DividerItemDecoration(
            root.findViewById<RecyclerView>(R.id.retrievedLogReportList).context,
            RecyclerView.VERTICAL
        )
        root.findViewById<RecyclerView>(R.id.retrievedLogReportList).addItemDecoration(dividerItemDecoration)
    }

    private fun setupClickListeners() {

        root.findViewById<ImageButton>(R.id.retrievedLogReportClose).setOnClickListener {
            finish()
        }

        root.findViewById<Button>(R.id.retrievedLogSaveReportButton).setOnClickListener {
            // S is milliseconds, so three S give the fraction of a second: 45 ms becomes "045".
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            // UTC makes the literal 'Z' correct: 14:05:03.045 at UTC+2 is written as
            // 12:05:03.045Z.
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            // The arguments are passed by position, so their order must match the LogEntryCreate
            // constructor. The cycle time is sent as its seconds value.
            model.uploadLogEntry(
                this, LogEntryCreate(
                    preferences.tokenResponse!!.user.id,
                    preferences.getEnterprise(preferences.selectedCompany!!).id,
                    preferences.selectedCompany!!.id,
                    preferences.selectedSite!!.id,
                    listAdapter.facility?.id,
                    listAdapter.location?.id,
                    listAdapter.room?.id,
                    listAdapter.roomArea?.id,
                    listAdapter.runType?.id,
                    true,
                    preferences.device!!.id,
                    dateFormat.format(record.date),
                    record.description,
                    record.baseStatus,
                    record.coverStatus,
                    record.sentry1Status,
                    record.sentry2Status,
                    record.getCycleTime().seconds
                )
            ).observe(this, { success ->
                Logger.debug(TAG, "Uploaded Log - Success: $success")
                if(success) {
                    Toast.makeText(this, "Uploaded Log", Toast.LENGTH_LONG).show()
                    // Only after a successful upload is the model initialized again for the
                    // selected site and device.
                    model.initialize(this, preferences.selectedSite!!.id, preferences.device!!.id)
                }
                // Closes once the upload has answered, so the lines above still run.
                finish()
            })
        }
    }

    companion object {

        /**
         * Tag for the Logger.debug call in the upload observer.
         */
        var TAG: String = RetrievedLogReportActivity::class.java.simpleName

        /**
         * Intent extra keys: ADDRESS is read as a string and DATE as a serializable Date.
         */
        const val ARG_ADDRESS = "ADDRESS"
        const val ARG_DATE = "DATE"

    }
}
