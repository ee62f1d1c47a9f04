/*
 * Shows a report screen for the log entry kept in Preferences and lets the user upload it.
 * onCreate builds the view model from two repository singletons, loads stored values into it, and
 * fills a RecyclerView through an adapter made from the stored log entry and site settings. The
 * save button copies the adapter's selections into the stored entry, marks it completed, writes it
 * back, and uploads it through the view model. When the upload reports success, the activity shows
 * a toast, reinitializes the model for the selected site and device, and closes.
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
import com.talbelia.moonbeam_v2.adapter.ReportRecyclerViewAdapter
import com.talbelia.moonbeam_v2.api.model.LogEntryCreate
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.databinding.ActivityReportBinding
import com.talbelia.moonbeam_v2.factory.ReportModelFactory
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.models.EditableLog
import com.talbelia.moonbeam_v2.viewmodel.ReportViewModel

class ReportActivity: BaseActivity() {

    /**
     * Set in onCreate before setupClickListeners runs, because that method looks up its buttons
     * through this view.
     */
    private lateinit var root: View
    private lateinit var model: ReportViewModel
    private lateinit var listAdapter: ReportRecyclerViewAdapter
    private lateinit var preferences: Preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // bind this activity to the model using Data Binding
        val binding: ActivityReportBinding = DataBindingUtil.setContentView(this, R.layout.activity_report)
        this.root = binding.root

        val repository: ReportRepository = ReportRepository.instance
        val deviceLogRepository: DeviceLogRepository = DeviceLogRepository.instance
        val factory = ReportModelFactory(repository, deviceLogRepository)
        // The factory passes both repositories to ReportViewModel; ViewModelProviders keeps the
        // instance scoped to this activity.
        this.model = ViewModelProviders.of(this, factory).get(ReportViewModel::class.java)

        // load stored values from preferences
        preferences = Preferences(this)
        model.setFromPreferences(preferences)

        // initialize recyclerview adapter with the current log entry and site settings
        listAdapter = ReportRecyclerViewAdapter(this, preferences.logEntry!!, preferences.getSiteSettings())
        // Must run after root, preferences and listAdapter are assigned, since the listeners read
        // all three.
        setupClickListeners()
        // The adapter is attached in a runnable posted to the root view, so it runs after onCreate
        // returns, when the layout manager and divider below are already set.
        root.post {
            findViewById<RecyclerView>(R.id.reportList)?.adapter = listAdapter
        }

        // Gives the layout's binding expressions access to the view model.
        binding.report = model

        root.findViewById<RecyclerView>(R.id.reportList).layoutManager = LinearLayoutManager(this)
        val itemDecor = DividerItemDecoration(root.findViewById<RecyclerView>(R.id.reportList).context, DividerItemDecoration.VERTICAL)
        root.findViewById<RecyclerView>(R.id.reportList).addItemDecoration(itemDecor)
    }

    /**
     * Handles setting up click listeners
     */
    private fun setupClickListeners() {
        val reportClose = root.findViewById<ImageButton>(R.id.reportClose)
        reportClose.setOnClickListener {
            finish()
        }

        val saveButton = root.findViewById<Button>(R.id.nextReportButton)
        saveButton.setOnClickListener {
            // update log entry in preferences

            val logEntry: EditableLog = preferences.logEntry!!
            // The entry is marked completed before it is saved and uploaded, whatever the upload
            // result.
            logEntry.completed = true


            // Only selections the adapter holds overwrite ids; a null selection keeps the id
            // already stored in the entry.
            if (listAdapter.facility != null) {
                logEntry.facilityId = listAdapter.facility!!.id
            }
            if (listAdapter.location != null) {
                logEntry.locationId = listAdapter.location!!.id
            }
            if (listAdapter.room != null) {
                logEntry.roomId = listAdapter.room!!.id
            }
            if (listAdapter.roomArea != null) {
                logEntry.roomAreaId = listAdapter.roomArea!!.id
            }
            if (listAdapter.runType != null) {
                logEntry.runTypeId = listAdapter.runType!!.id
            }

            // Writes the updated entry back, and the upload fields below are read again through
            // preferences.logEntry.
            preferences.logEntry = logEntry

            // save log entry to api
            model.uploadLogEntry(
                context = this,
                logEntryCreate = LogEntryCreate(
                    userId = preferences.logEntry!!.userId,
                    enterpriseId = preferences.logEntry!!.enterpriseId,
                    companyId = preferences.logEntry!!.companyId,
                    siteId = preferences.logEntry!!.siteId,
                    facilityId = preferences.logEntry!!.facilityId,
                    locationId = preferences.logEntry!!.locationId,
                    roomId = preferences.logEntry!!.roomId,
                    roomAreaId = preferences.logEntry!!.roomAreaId,
                    runTypeId = preferences.logEntry!!.runTypeId,
                    completed = preferences.logEntry!!.completed,
                    deviceId = preferences.logEntry!!.deviceId,
                    logTime = preferences.logEntry!!.logTime!!,
                    treatmentTerminationType = preferences.logEntry!!.treatmentTerminationType,
                    baseStatus = preferences.logEntry!!.baseStatus,
                    coverStatus = preferences.logEntry!!.coverStatus,
                    sentry1Status = preferences.logEntry!!.sentry1Status,
                    sentry2Status = preferences.logEntry!!.sentry2Status,
                    treatmentLength = preferences.logEntry!!.treatmentLength
                )
            ).observe(this@ReportActivity, { result ->
                if (result) {
                    // Only a true result is handled here; a false result shows nothing and leaves
                    // the screen open.
                    Toast.makeText(this, R.string.upload_log_success, Toast.LENGTH_LONG).show()

                    // reinitialize the model for the selected site and device, then close activity
                    model.initialize(this, preferences.selectedSite!!.id, preferences.device!!.id)
                    finish()
                }
            })
        }
    }
}
