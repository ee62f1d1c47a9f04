/*
 * Lets the user request a password reset email. The entered address is first checked locally, then
 * sent through the view model, and the observed result chooses between a success dialog and a
 * failure toast. The view model comes from a factory built on the shared reset-password repository
 * and is also bound to the layout. All of this work runs in the OK button's click listener, which
 * onCreate sets up.
 */
package com.talbelia.moonbeam_v2.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.api.model.SendResetPasswordEmail
import com.talbelia.moonbeam_v2.api.repository.ResetPasswordRepository
import com.talbelia.moonbeam_v2.databinding.ActivityResetPasswordBinding
import com.talbelia.moonbeam_v2.factory.ResetPasswordModelFactory
import com.talbelia.moonbeam_v2.viewmodel.ResetPasswordViewModel

class ResetPasswordActivity : BaseActivity() {

    private lateinit var model: ResetPasswordViewModel
    private lateinit var root: View

    companion object {
        val TAG: String = ResetPasswordActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding : ActivityResetPasswordBinding = DataBindingUtil.setContentView(this, R.layout.activity_reset_password)
        root = binding.root

        val factory = ResetPasswordModelFactory(ResetPasswordRepository.instance)
        model = ViewModelProviders.of(this, factory).get(ResetPasswordViewModel::class.java)
        binding.model = model

        root.
        findViewById<Button>(R.id.activity_reset_password_ok_button).setOnClickListener {
            // The field is read at tap time, so edits made between taps are picked up.
            val target: CharSequence = root.findViewById<EditText>(R.id.activity_reset_password_edit_text).getText().toString()
            // An empty field and any text that fails the platform email pattern both lead to the
            // invalid-address toast; for example, "name@" fails the pattern.
            if (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()) {
                // Each valid tap starts a new request and registers another observer tied to this
                // activity's lifecycle; the outcome arrives through the returned LiveData rather
                // than as a direct result.
                model.resetPassword(SendResetPasswordEmail(target.toString()))
                        .observe(this, { success: Boolean? ->
                            if (success!!) {
                                AlertDialog.Builder(this)
                                        .setTitle(R.string.reset_password_success_title)
                                        .setMessage(R.string.reset_password_success_message)
                                        .setPositiveButton(R.string.reset_password_success_ok_button) { dialog, _ -> dialog.dismiss() }
                                        .show()
                            } else {
                                Toast.makeText(this, R.string.reset_password_fail, Toast.LENGTH_LONG).show()
                            }
                        })
            }
            else {
                Toast.makeText(this, R.string.invalid_email_address, Toast.LENGTH_LONG).show()
            }
        }
    }
}
