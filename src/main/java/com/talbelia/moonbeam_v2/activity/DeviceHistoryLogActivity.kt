/*
 * Shows the selected device's history log as a list, newest first. onCreate binds the layout and
 * builds a DeviceLogViewModel through its factory. It loads the view model from Preferences and
 * observes historic logs fetched with the stored token, site id and device id. Each emitted list
 * is merged with this device's completed dirty logs, sorted, and given to a freshly built adapter.
 * Tapping an entry stores it in Preferences and opens ReportHistoryActivity.
 */
package com.talbelia.moonbeam_v2.activity

import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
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
import com.talbelia.moonbeam_v2.adapter.DeviceHistoryLogRecyclerViewAdapter
import com.talbelia.moonbeam_v2.api.repository.DeviceLogRepository
import com.talbelia.moonbeam_v2.databinding.ActivityDeviceHistoryLogBinding
import com.talbelia.moonbeam_v2.factory.DeviceLogModelFactory
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.models.EditableLog
import com.talbelia.moonbeam_v2.viewmodel.DeviceLogViewModel

class DeviceHistoryLogActivity : BaseActivity(), DeviceHistoryLogRecyclerViewAdapter.DeviceHistoryLogListener {

	private lateinit var root: View
	private lateinit var model: DeviceLogViewModel
	private lateinit var preferences: Preferences
	private lateinit var listAdapter: DeviceHistoryLogRecyclerViewAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val binding : ActivityDeviceHistoryLogBinding = DataBindingUtil.setContentView(this, R.layout.activity_device_history_log)
		root = binding.root

		model = ViewModelProviders.of(this, DeviceLogModelFactory(DeviceLogRepository.instance))
			.get(DeviceLogViewModel::class.java)

		preferences = Preferences(this)
		model.setFromPreferences(preferences)

		// Preferences must already hold a device, token response and selected site, or these !!
		// calls throw a NullPointerException.
		model.deviceName.set(preferences.device!!.name)

		model.getHistoricDeviceLogs(preferences.tokenResponse!!.token,
			preferences.selectedSite!!.id, preferences.device!!.id)
			.observe(this, Observer { list ->
				if (list != null) {
					// Every emission rebuilds the whole list and adapter, so locally stored dirty
					// logs are re-merged each time.
					val logList: ArrayList<EditableLog> = arrayListOf()

					// Add completed dirty logs of this device
					logList.addAll(preferences.dirtyLogs.filter { x -> x.deviceId == preferences.device!!.id && x.completed == true }.map { EditableLog(it) })

					logList.addAll(list.map { EditableLog(it) })

					// Let's sort our logList so that the newest stuff is always on top
					val sortedList = logList.sortedWith(Comparator { o1: EditableLog, o2: EditableLog -> compareValues(o2.logTime, o1.logTime) }).toMutableList()

					listAdapter = DeviceHistoryLogRecyclerViewAdapter(this, this, sortedList)

					// The adapter is set through a post to the view's message queue, and the safe
					// call skips it if the list view is not found.
					root.post {
						findViewById<RecyclerView>(R.id.deviceLogList)?.let {
							it.adapter = listAdapter
						}
					}
				}
			})

		setupClickListeners()

		binding.deviceLog = model

		// Set up the list layout
		root.findViewById<RecyclerView>(R.id.deviceLogList).layoutManager = LinearLayoutManager(this)

		// Add divider lines
		val dividerItemDecoration = DividerItemDecoration(
			root.findViewById<RecyclerView>(R.id.deviceLogList).context,
			DividerItemDecoration.VERTICAL
		)
		root.findViewById<RecyclerView>(R.id.deviceLogList).addItemDecoration(dividerItemDecoration)
	}

	private fun setupClickListeners() {
		root.findViewById<ImageButton>(R.id.deviceLogClose).setOnClickListener {
			finish()
		}
	}

	override fun onDeviceLogClick(position: Int, entry: EditableLog) {
		// Store the selected entry and open the report history activity
		preferences.logEntry = entry
		ContextCompat.startActivity(this, Intent(
			this,
			ReportHistoryActivity::class.java
		).setFlags(FLAG_ACTIVITY_NEW_TASK), null)
	}

}
