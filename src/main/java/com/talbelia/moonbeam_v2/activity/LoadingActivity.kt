/*
 * Startup screen that, when a token is stored, loads the devices and then the model tree through
 * the view model, then opens site selection and closes itself. The two loads are chained: the
 * second observer is registered only inside the first one's callback. A null result from either
 * load leaves the screen open and shows the matching failure text in loadingProgressText.
 */
package com.talbelia.moonbeam_v2.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.api.repository.DeviceRepository
import com.talbelia.moonbeam_v2.databinding.ActivityLoadingBinding
import com.talbelia.moonbeam_v2.factory.LoadingModelFactory
import com.talbelia.moonbeam_v2.helper.Preferences
import com.talbelia.moonbeam_v2.viewmodel.LoadingViewModel

class LoadingActivity : BaseActivity() {

    lateinit var model: LoadingViewModel
    lateinit var preferences: Preferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityLoadingBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_loading)
        model = ViewModelProviders.of(
            this,
            LoadingModelFactory(
                DeviceRepository.INSTANCE)
        ).get(LoadingViewModel::class.java)
        // Binding the view model to the layout lets it show the model's state while the loads run.
        binding.loading = model

        preferences = Preferences(this)
        // Without a stored token no load starts and the screen stays as it is.
        if (preferences.tokenResponse != null) {
            // Load devices first, then the model tree, before moving on to site selection
            model.getDevices(this, preferences.tokenResponse!!.token)
                .observe(this, Observer { devices ->
                    devices?.let {
                        // This request runs only after a non-null device result. A null device
                        // result goes to the elvis branch below and shows the device failure text
                        // instead.
                        model.getModelTree(this, preferences.tokenResponse!!.token)
                            .observe(this, Observer { modelTree ->
                                modelTree?.let {
                                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
                                    // existing SiteSelectionActivity in the task.
                                    ContextCompat.startActivity(
                                        this,
                                        Intent(this, SiteSelectionActivity::class.java)
                                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                                        null
                                    )
                                    // Finishing removes the loading screen, so Back from site
                                    // selection does not return here.
                                    finish()
                                } ?: findViewById<TextView>(R.id.loadingProgressText).setText(R.string.loading_fail_user_objects)
                            })
                    } ?: findViewById<TextView>(R.id.loadingProgressText).setText(R.string.loading_fail_devices)
                })
        }
    }
}
