/*
 * Keeps the host activity, cast to the listener type T, from attach until detach, so subclasses
 * can call back into it while attached.
 */
package com.talbelia.moonbeam_v2.view

import android.app.Activity
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment<T> : DialogFragment() {
    protected var activityInstance: T? = null

    override fun onAttach(activity: Activity) {
        activityInstance = activity as T
        super.onAttach(activity)
    }

    override fun onDetach() {
        super.onDetach()
        activityInstance = null
    }
}
