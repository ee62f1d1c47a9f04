/*
 * Lets the user move a device to another site. Two spinners list the devices saved in preferences
 * and the sites of the companies that own the currently selected site, and each selection records
 * an id in a field. Save shows a yes/no confirmation dialog only when both ids are set, and this
 * activity receives the dialog's answer as its click listener. A positive answer passes the stored
 * token and both ids to the view model, and a non-null live data result produces a success toast.
 * Cancel just closes the screen.
 */
package com.talbelia.moonbeam_v2.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.api.repository.RelocateRepository
import com.talbelia.moonbeam_v2.databinding.ActivityRelocateBinding
import com.talbelia.moonbeam_v2.factory.RelocateModelFactory
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.view.GeneralDialogFragment
import com.talbelia.moonbeam_v2.viewmodel.RelocateViewModel

class RelocateActivity :
    BaseActivity(),
    GeneralDialogFragment.OnGeneralDialogFragmentClickListener {

    private lateinit var model : RelocateViewModel
    private lateinit var root: View
    private lateinit var preferences: Preferences
    /**
     * Set by the site spinner's listener; while null, Save does not open the dialog.
     */
    private var selectedSiteId: String? = null
    /**
     * Set by the device spinner's listener from the same index in the saved device list.
     */
    private var selectedDeviceId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityRelocateBinding>(this, R.layout.activity_relocate)
        root = binding.root
        model = ViewModelProviders
            .of(this, RelocateModelFactory(RelocateRepository.instance))
            .get(RelocateViewModel::class.java)

        preferences = Preferences(this)

        // Null when no devices are saved; then the device spinner gets no adapter and
        // selectedDeviceId stays null.
        val devices = preferences.getSiteDevices()
        if(devices != null) {
            val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
                this,
                R.layout.spinner_list_item,
                devices.map { it.name })
            findViewById<Spinner>(R.id.relocateSelectDevice).adapter = adapter
            findViewById<Spinner>(R.id.relocateSelectDevice).onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The position indexes both the adapter and devices because the adapter's
                    // names were mapped from devices in the same order.
                    selectedDeviceId = devices.get(position).id
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        }

        // Requires a saved model tree and a selected site; either being null throws here.
        val modelTreeList = preferences.modelTree!!.modelTreeList

        // Sites of the companies that own the currently selected site, without duplicates
        val companyIds = modelTreeList.filter{ it.site.id == preferences.selectedSite!!.id}.map { it.company.id }
        // Example: rows (C1,S1), (C1,S2), (C2,S3), (C1,S2) with S1 selected give companyIds [C1]
        // and sites [S1, S2]; distinctBy keeps the first entry for each site id.
        val sites = modelTreeList.filter { companyIds.contains(it.company.id)}.map { it.site }.distinctBy { it.id }

        if(devices != null) {
            val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
                this,
                R.layout.spinner_list_item,
                sites.map { it.name })
            findViewById<Spinner>(R.id.relocateSelectSite).adapter = adapter
            findViewById<Spinner>(R.id.relocateSelectSite).onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The same index alignment as the device list holds, since the adapter's names
                    // were mapped from sites in order.
                    selectedSiteId = sites.get(position).id
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            }
        }

        setupClickListeners()
        binding.relocate = model
    }

    private fun setupClickListeners(){
        root.findViewById<Button>(R.id.relocateCancel).setOnClickListener({
            finish()
        })

        root.findViewById<Button>(R.id.relocateSave).setOnClickListener({
            // Save does nothing until both spinners have reported a selection.
            if(selectedSiteId != null && selectedDeviceId != null){
                // The answer arrives in onPositiveClicked or onNegativeClicked, since this
                // activity implements the dialog's listener interface.
                GeneralDialogFragment.newInstance(
                        getString(R.string.relocate_alert_dialog_title),
                        getString(R.string.relocate_alert_dialog_description),
                        getString(R.string.relocate_alert_dialog_no),
                        getString(R.string.relocate_alert_dialog_yes),
                        false).show(
                        supportFragmentManager,
                        GeneralDialogFragment.TAG)
            }
        })
    }

    override fun onPositiveClicked(dialog: GeneralDialogFragment) {
        // The non-null assertions on both ids rely on the check in the save handler, and a token
        // must already be stored; the result is observed with this activity as owner.
        model.relocateDevice(
                preferences.tokenResponse!!.token,
                this,
                selectedSiteId!!,
                selectedDeviceId!!)
                .observe(this, {
                    // Only a non-null result is announced; a null result shows nothing and the
                    // screen stays open.
                    if(it != null){
                        Toast.makeText(this, R.string.relocate_device_success_message, Toast.LENGTH_LONG).show()
                    }
                })
    }

    /**
     * Declining leaves both selections in place, so Save can be tapped again.
     */
    override fun onNegativeClicked(dialog: GeneralDialogFragment) {}
}
