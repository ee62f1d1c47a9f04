/*
 * Shows a splash layout, then after a resource-defined delay opens login and closes itself.
 */
package com.talbelia.moonbeam_v2.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.core.content.ContextCompat

import com.talbelia.moonbeam_v2.R

class SplashActivity : BaseActivity() {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        handler.postDelayed({
            ContextCompat.startActivity(this, Intent(this, LoginActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), null)
            finish()
        }, resources.getInteger(R.integer.slashDuration).toLong() * 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A splash left before the delay ends opens no login screen
        handler.removeCallbacksAndMessages(null)
    }
}
