/*
 * Base for the app's activities that sets up Loggly logging, with the app name as sticky info,
 * before AppCompat creation runs.
 */
package com.talbelia.moonbeam_v2.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.talbelia.moonbeam_v2.R
import com.talbelia.moonbeam_v2.helper.Logger

abstract class BaseActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		Logger.initLoggly(this)
		Logger.setLogglyStickyInfo("appname", getString(R.string.app_name))
		super.onCreate(savedInstanceState)
	}

}
