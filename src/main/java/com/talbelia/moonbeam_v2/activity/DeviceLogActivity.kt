/*
 * Shows the logs of the device saved in preferences, merging locally stored unfinished logs with
 * logs fetched through the view model, and opens the report screen for a tapped entry. onCreate
 * binds the layout, builds the view model through a factory over the log repository and sets up
 * the list's layout manager and divider. Both onCreate and onResume request the logs, and each
 * result builds a new adapter. The token, selected site and device must already be in preferences,
 * because every `!!` on them throws when one is missing. A tap stores the entry in preferences,
 * and that is how ReportActivity receives it.
 */
package com.talbelia.moonbeam_v2.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.adapter.DeviceLogRecyclerViewAdapter
import com.talbelia.moonbeam_v2.databinding.ActivityDeviceLogBinding
import com.talbelia.moonbeam_v2.factory.DeviceLogModelFactory
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.models.EditableLog
import com.talbelia.moonbeam_v2.viewmodel.DeviceLogViewModel

/**
 * Implements the adapter's listener, so the adapter reports taps through onDeviceLogClick.
 */
class DeviceLogActivity : BaseActivity(), DeviceLogRecyclerViewAdapter.DeviceLogListener {
    private lateinit var model: DeviceLogViewModel
    private lateinit var preferences: Preferences
    private lateinit var root: View
    private lateinit var listAdapter: DeviceLogRecyclerViewAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityDeviceLogBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_device_log)
        root = binding.root
        model = ViewModelProviders.of(
            this,
            DeviceLogModelFactory(DeviceLogRepository.instance)
        )
            .get(DeviceLogViewModel::class.java)

        preferences = Preferences(this)
        // The name comes from the stored device, and `!!` throws a NullPointerException if no
        // device was saved.
        model.deviceName.set(preferences.device!!.name)
        model.setFromPreferences(preferences)
        model.getDeviceLogs(
            preferences.tokenResponse!!.token,
            preferences.selectedSite!!.id,
            preferences.device!!.id)
            .observe(this, Observer { data ->
                data?.let {
                    // Unfinished local logs of this device plus the fetched logs, newest first
                    val editableLogs = mutableListOf<EditableLog>()
                    // Only entries whose deviceId matches the stored device and whose completed
                    // value equals false are kept, so completed entries are left out.
                    editableLogs.addAll(preferences.dirtyLogs
                        .filter { it.deviceId == preferences.device!!.id && it.completed == false }
                        .map{ EditableLog(it) })
                    editableLogs.addAll(it.map { EditableLog(it) })

                    // Local and fetched entries are sorted together by logTime, not grouped by
                    // source. For example, times 10, 30 and 20 are shown as 30, 20, 10.
                    listAdapter = DeviceLogRecyclerViewAdapter(
                        this,
                        this,
                        editableLogs.sortedWith(
                            compareByDescending(
                                EditableLog::logTime
                            )
                        ).toMutableList()
                    )
                    // The adapter is assigned from a Runnable posted to the root view. The safe
                    // call skips the assignment if the list view is not found.
                    root.post {
                        findViewById<RecyclerView>(R.id.deviceLogList)?.apply {
                            adapter = listAdapter
                        }
                    }
                }
            })
        setupClickListeners()
        binding.deviceLog = model
        // These steps run after observe is registered. A lifecycle-bound LiveData observer is only
        // called once the activity is at least started, so the layout manager and divider are in
        // place before any adapter is attached.
        root.findViewById<RecyclerView>(R.id.deviceLogList).layoutManager =
            LinearLayoutManager(this)
        val divider = DividerItemDecoration(
            root.findViewById<RecyclerView>(R.id.deviceLogList).context,
            DividerItemDecoration.VERTICAL
        )
        root.findViewById<RecyclerView>(R.id.deviceLogList).addItemDecoration(divider)
    }

    override fun onResume() {
        super.onResume()
        // Repeats the request each time the activity resumes and rereads preferences.dirtyLogs, so
        // local entries saved since the last load appear in the rebuilt list.
        model.getDeviceLogs(
            preferences.tokenResponse!!.token,
            preferences.selectedSite!!.id,
            preferences.device!!.id)
            .observe(this, Observer { data ->
                data?.let {
                    val editableLogs = mutableListOf<EditableLog>()
                    editableLogs.addAll(preferences.dirtyLogs
                        .filter { it.deviceId == preferences.device!!.id && it.completed == false }
                        .map{ EditableLog(it) })
                    editableLogs.addAll(it.map { EditableLog(it) })

                    listAdapter = DeviceLogRecyclerViewAdapter(
                        this,
                        this,
                        editableLogs.sortedWith(
                            compareByDescending(
                                EditableLog::logTime
                            )
                        ).toMutableList()
                    )
                    root.post {
                        findViewById<RecyclerView>(R.id.deviceLogList)?.apply {
                            adapter = listAdapter
                        }
                    }
                }
            })
    }

    private fun setupClickListeners() {
        // Closing only finishes this activity and returns to whatever is below it on the back
        // stack.
        root.findViewById<ImageButton>(R.id.deviceLogClose).setOnClickListener {
            finish()
        }
    }

    override fun onDeviceLogClick(position: Int, entry: EditableLog) {
        // The tapped entry is passed to ReportActivity through preferences rather than through
        // intent extras.
        preferences.logEntry = entry
        // The intent carries FLAG_ACTIVITY_NEW_TASK.
        ContextCompat.startActivity(
            this,
            Intent(this, ReportActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            null
        )
    }
}
