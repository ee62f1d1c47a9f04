package com.talbelia.moonbeam_v2.api

import android.app.Application
import android.content.Intent
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.talbelia.moonbeam_v2.activity.LoginActivity
import com.talbelia.moonbeam_v2.helper.Preferences

/**
 * The application: holds the one Volley queue that every backend request goes through.
 */
class BackendVolley : Application() {

    private val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(applicationContext) }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun <T> addToRequestQueue(request: Request<T>, tag: String) {
        request.tag = tag
        requestQueue.add(request)
    }

    companion object {
        private var instance: BackendVolley? = null

        fun getInstance(): BackendVolley? = instance

        /**
         * The backend refused the stored token (401): it is dropped and the user signs in again.
         */
        fun showLoginAndClear() {
            val application = instance ?: return
            Preferences(application).clearTokenResponse()
            application.startActivity(Intent(application, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        }
    }
}
