/*
 * Shows the sign-in screen, sends the typed username and password to the login view model and
 * moves on to the loading screen when a response arrives. The view model is built through a
 * factory around the shared login repository and is also bound to the layout, so layout
 * expressions read from the same instance the click handler calls. A null response counts as
 * failure, and the view model's error text is shown instead. Debuggable builds pre-fill both
 * fields.
 */
package com.talbelia.moonbeam_v2.activity

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders

import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.api.model.UserLogin
import com.talbelia.moonbeam_v2.api.repository.LoginRepository
import com.talbelia.moonbeam_v2.databinding.ActivityLoginBinding
import com.talbelia.moonbeam_v2.factory.LoginModelFactory
import com.talbelia.moonbeam_v2.view.KeyboardEditText
import com.talbelia.moonbeam_v2.viewmodel.LoginViewModel

class LoginActivity : BaseActivity() {
    private lateinit var model : LoginViewModel
    private lateinit var root: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityLoginBinding>(this, R.layout.activity_login)
        root = binding.root

        // Obtained through the provider so it is tied to this activity's lifecycle; the factory is
        // needed because the view model takes a repository argument.
        model = ViewModelProviders
            .of(this, LoginModelFactory(LoginRepository.instance))
            .get(LoginViewModel::class.java)

        // Field text is read at click time, so each tap sends whatever is typed then; the returned
        // live data is observed with this activity as owner, so updates stop once it is destroyed.
        findViewById<Button>(R.id.loginSignIn).setOnClickListener ({ _ ->
            model.login(this, UserLogin(
                findViewById<KeyboardEditText>(R.id.loginUsername).text.toString(),
                findViewById<KeyboardEditText>(R.id.loginPassword).text.toString()
            )).observe(this@LoginActivity, { response ->
                if(response != null){
                    ContextCompat.startActivity(
                        this@LoginActivity,
                        Intent(
                            this@LoginActivity,
                            LoadingActivity::class.java).setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP),
                        null
                    )
                    // Finishing right after the start removes the login screen from the back
                    // stack, so Back from the next screen does not return here.
                    this@LoginActivity.finish()
                }else{
                    // A null response means failure here; the message shown is whatever the view
                    // model's error holder contains at that moment.
                    Toast.makeText(this, model.error.get(), Toast.LENGTH_SHORT).show()
                }
            })
        })

        binding.login = model

        // Opens the reset screen with the new-task flag and leaves this activity running
        // underneath.
        findViewById<TextView>(R.id.loginResetPassword).setOnClickListener { _ ->
            ContextCompat.startActivity(
                this@LoginActivity,
                Intent(
                    this@LoginActivity,
                    ResetPasswordActivity::class.java).setFlags (Intent.FLAG_ACTIVITY_NEW_TASK),
                null
            )
        }

        /**
         * Pre-Populate username and password for debug mode
         */
        if(applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0){
            // Only reached when the application flag marks the build debuggable; other builds
            // start with empty fields.
            findViewById<KeyboardEditText>(R.id.loginUsername).setText("tester@mail.example")
            findViewById<KeyboardEditText>(R.id.loginPassword).setText("password")
        }
    }
}
