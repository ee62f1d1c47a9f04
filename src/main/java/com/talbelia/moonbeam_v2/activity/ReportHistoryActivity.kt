/*
 * Shows past report log entries in a vertical RecyclerView with dividers, and has a close button
 * that ends the activity. onCreate binds the layout and gets the view model from a factory backed
 * by the shared report repository. It then loads both the view model's state and the list
 * adapter's data from stored preferences. The adapter is attached in a runnable posted to the root
 * view, so it is set on a later turn of the main thread rather than during onCreate itself.
 */
package com.talbelia.moonbeam_v2.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.adapter.ReportHistoryRecyclerViewAdapter
import com.talbelia.moonbeam_v2.api.repository.ReportRepository
import com.talbelia.moonbeam_v2.databinding.ActivityReportHistoryBinding
import com.talbelia.moonbeam_v2.factory.ReportHistoryModelFactory
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.viewmodel.ReportHistoryViewModel

class ReportHistoryActivity : BaseActivity() {

    private lateinit var model: ReportHistoryViewModel
    private lateinit var listAdapter: ReportHistoryRecyclerViewAdapter
    private lateinit var preferences: Preferences

    /**
     * Binding root used for view lookups here and in setupClickListeners, so it must be assigned
     * before that call.
     */
    private lateinit var root: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityReportHistoryBinding = DataBindingUtil.setContentView(this, R.layout.activity_report_history)
        root = binding.root

        val factory = ReportHistoryModelFactory(ReportRepository.instance)
        model = ViewModelProviders.of(this, factory).get(ReportHistoryViewModel::class.java)

        // Load view model state and adapter data from preferences
        preferences = Preferences(this)
        // The view model reads its state from the same Preferences instance that supplies the
        // adapter's log entry and site settings below.
        model.setFromPreferences(preferences)

        val logEntry = preferences.logEntry
        val siteSettings = preferences.getSiteSettings()
        // logEntry is forced non-null, so a missing stored log entry makes onCreate throw here
        // before any list is shown.
        listAdapter = ReportHistoryRecyclerViewAdapter(this, logEntry!!, siteSettings)

        // SETUP BUTTON LISTENERS
        setupClickListeners()

        binding.reportHistory = model
        val reportHistoryList: RecyclerView = root.findViewById(R.id.reportHistoryList)
        reportHistoryList.layoutManager = LinearLayoutManager(this)

        val dividerItemDecoration = DividerItemDecoration(
                root.findViewById<RecyclerView>(R.id.reportHistoryList).context,
                DividerItemDecoration.VERTICAL)
        root.findViewById<RecyclerView>(R.id.reportHistoryList).addItemDecoration(dividerItemDecoration)
        root.post {
            val recyclerView = findViewById<RecyclerView>(R.id.reportHistoryList)
            // The ?. means that if the list view is not found when the runnable runs, no adapter
            // is set and nothing is thrown.
            recyclerView?.adapter = listAdapter
        }
    }


    private fun setupClickListeners() {
        root.findViewById<ImageButton>(R.id.reportHistoryClose).setOnClickListener{
            finish()
        }
    }
}
