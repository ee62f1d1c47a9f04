/*
 * Builds a generic alert dialog from a title, a message, two button labels and a cancelable flag
 * that newInstance packs into the fragment arguments. Button taps are forwarded to the host
 * activity as OnGeneralDialogFragmentClickListener calls. The arguments bundle is the fragment's
 * only configuration, so the dialog can be rebuilt from it when the fragment is recreated. A
 * button is added only when its label is not null or blank. onActivityResult only logs the result
 * code.
 */
package com.talbelia.moonbeam_v2.view

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.talbelia.moonbeam_v2.helper.Logger

class GeneralDialogFragment : BaseDialogFragment<GeneralDialogFragment.OnGeneralDialogFragmentClickListener>() {
    companion object {

        var TAG: String = GeneralDialogFragment::class.java.simpleName

        /**
         * These bundle keys are shared by newInstance and onCreateDialog, so both sides must use
         * the same constants.
         */
        const val TITLE = "title"
        const val MESSAGE = "message"
        const val NEGATIVE_BUTTON = "negativeButton"
        const val POSITIVE_BUTTON = "positiveButton"
        const val CANCELABLE = "cancelable"

        /**
         * Create the fragment through this method rather than the constructor. onCreateDialog
         * reads every value with arguments!!, which throws when no arguments were set.
         */
        fun newInstance(title: String,
                        message: String,
                        negativeButton: String,
                        positiveButton: String,
                        cancelable: Boolean
        ): GeneralDialogFragment {
            val fragment = GeneralDialogFragment()

            val bundle = Bundle()
            bundle.putString(TITLE, title)
            bundle.putString(MESSAGE, message)
            bundle.putString(NEGATIVE_BUTTON, negativeButton)
            bundle.putString(POSITIVE_BUTTON, positiveButton)
            bundle.putBoolean(CANCELABLE, cancelable)
            fragment.arguments = bundle

            return fragment
        }
    }

    interface OnGeneralDialogFragmentClickListener {
        fun onNegativeClicked(dialog: GeneralDialogFragment)
        fun onPositiveClicked(dialog: GeneralDialogFragment)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val negativeButton: String? = arguments!!.getString(NEGATIVE_BUTTON)
        val positiveButton: String? = arguments!!.getString(POSITIVE_BUTTON)

        val dialogBuilder = AlertDialog.Builder(requireActivity())
        dialogBuilder.setTitle(arguments!!.getString(TITLE))
        dialogBuilder.setMessage(arguments!!.getString(MESSAGE))
        dialogBuilder.setCancelable(arguments!!.getBoolean(CANCELABLE))
        // The fragment applies its own flag to the dialog when it starts, so it gets the same one
        isCancelable = arguments!!.getBoolean(CANCELABLE)
        // A null or blank label leaves the button out, so passing a blank negative label gives a
        // one-button dialog. A tap calls the host with !!, so it requires an attached activity.
        if (!negativeButton.isNullOrBlank()) dialogBuilder.setNegativeButton(arguments!!.getString(NEGATIVE_BUTTON)) { dialogInterface: DialogInterface, i: Int ->  (activityInstance)!!.onNegativeClicked(this) }
        if (!positiveButton.isNullOrBlank()) dialogBuilder.setPositiveButton(arguments!!.getString(POSITIVE_BUTTON)) { dialogInterface: DialogInterface, i: Int ->  (activityInstance)!!.onPositiveClicked(this) }

        return dialogBuilder.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug("result", resultCode.toString())
    }
}
