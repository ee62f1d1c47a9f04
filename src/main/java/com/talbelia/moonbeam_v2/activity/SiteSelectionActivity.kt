/*
 * Lets the user pick a company and one of its sites from the model tree held in Preferences, and
 * opens the dashboard once both are chosen. The tree is grouped into an ordered company-to-sites
 * map that feeds the company spinner. Choosing a company stores it and rebuilds the site spinner
 * with a new listener, and choosing a site stores it. Every choice is written to Preferences as
 * soon as it is made, and the save button only checks that both values are present.
 */
package com.talbelia.moonbeam_v2.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.api.model.Company
import com.talbelia.moonbeam_v2.api.model.Site
import com.talbelia.moonbeam_v2.api.repository.SiteSelectionRepository
import com.talbelia.moonbeam_v2.databinding.ActivitySiteSelectionBinding
import com.talbelia.moonbeam_v2.factory.SiteSelectionModelFactory
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.viewmodel.SiteSelectionViewModel

class SiteSelectionActivity : BaseActivity() {

    private lateinit var model: SiteSelectionViewModel
    /**
     * Assigned in onCreate before any listener is attached, and read by both spinner listeners and
     * the save button.
     */
    lateinit var preferences: Preferences

    private lateinit var root: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivitySiteSelectionBinding>(
            this,
            R.layout.activity_site_selection
        )
        root = binding.root

        // The factory hands the shared repository instance to the view model, which is later bound
        // to the layout.
        this.model = ViewModelProviders.of(
            this,
            SiteSelectionModelFactory(SiteSelectionRepository.instance)
        )[SiteSelectionViewModel::class.java]

        preferences = Preferences(this)

        val modelTree = preferences.modelTree
        // With no tree or an empty one, neither spinner gets an adapter, and saving proceeds only
        // if Preferences already hold a company and a site.
        if (modelTree != null && modelTree.modelTreeList.any()){
            // Relation company -> site
            val companiesToSites = LinkedHashMap<Company, List<Site>>()
            // LinkedHashMap keeps first-seen order, so key index equals spinner position; e.g.
            // pairs (A,s1),(B,s2),(A,s3) give A to [s1,s3], B to [s2] and the names [A,B].
            modelTree.modelTreeList.map { it.company }.distinctBy { it.id }.forEach { company ->
                companiesToSites[company] =
                    modelTree.modelTreeList.filter { mt -> mt.company == company }.map { mt -> mt.site }
            }

            // Account selection
            val companies = companiesToSites.keys.map { c -> c.name }
            findViewById<Spinner>(R.id.siteSelectionSelectAccount).adapter =
                ArrayAdapter(this, R.layout.spinner_list_item, companies)

            // Preselect company
            if (preferences.selectedCompany != null && companies.contains(preferences.selectedCompany!!.name)) {
                // Matches by name, so if two companies share a name, indexOf picks the first.
                findViewById<Spinner>(R.id.siteSelectionSelectAccount).setSelection(
                    companies.indexOf(
                        preferences.selectedCompany!!.name
                    )
                )
            }

            findViewById<Spinner>(R.id.siteSelectionSelectAccount).onItemSelectedListener =
                object : android.widget.AdapterView.OnItemSelectedListener {
                    // Spinner reports its current item after layout, so this also runs for the
                    // preselected or first company and fills the site spinner without a user tap.
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Select company
                        val selectedCompany = companiesToSites.toList()[position]
                        // Written at once and kept even if the user leaves without saving.
                        preferences.selectedCompany = selectedCompany.first

                        // Site selection
                        val sites = selectedCompany.second.distinctBy { site -> site.id }
                        val siteNames = sites.map { site -> site.name }
                        findViewById<Spinner>(R.id.siteSelectionSelectSite).adapter =
                            ArrayAdapter(
                                this@SiteSelectionActivity,
                                R.layout.spinner_list_item,
                                siteNames
                            )

                        // Preselect site
                        if (preferences.selectedSite != null && siteNames.contains(preferences.selectedSite!!.name)) {
                            findViewById<Spinner>(R.id.siteSelectionSelectSite).setSelection(
                                siteNames.indexOf(
                                    preferences.selectedSite!!.name
                                )
                            )
                        }

                        // Confirm selection
                        findViewById<Spinner>(R.id.siteSelectionSelectSite).onItemSelectedListener =
                            object : AdapterView.OnItemSelectedListener {
                                override fun onItemSelected(
                                    parent: AdapterView<*>?,
                                    view: View?,
                                    position: Int,
                                    id: Long
                                ) {
                                    // Position indexes sites directly because the adapter was
                                    // built from the same list in the same order.
                                    preferences.selectedSite = sites[position]
                                }

                                override fun onNothingSelected(parent: AdapterView<*>?) {

                                }
                            }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }
                }
        }

        setupClickListeners()
        // Exposes the view model to the layout's data-binding expressions.
        binding.siteSelection = model
    }

    private fun setupClickListeners() {
        findViewById<Button>(R.id.siteSelectionSave).setOnClickListener {
            // Without both values the tap is ignored with no feedback.
            if (preferences.selectedCompany != null && preferences.selectedSite != null) {
                ContextCompat.startActivity(
                    this,
                    Intent(this, DashboardActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    null
                )
                // Finishing removes the selection screen from the back stack.
                finish()
            }
        }
    }

}
