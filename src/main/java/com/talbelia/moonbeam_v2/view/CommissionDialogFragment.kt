/*
 * Shows a dialog that asks for a serial number and reports the result to the host activity through
 * OnCommissionDialogFragmentClickListener. onCreateDialog removes the title and makes the window
 * background transparent. onCreateView then inflates the layout and wires up the two buttons. Save
 * reaches the host only when the input is not blank. Otherwise an error message is shown inside
 * the dialog and the dialog stays open.
 */
package com.talbelia.moonbeam_v2.view

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.talbelia.moonbeam_v2.R

class CommissionDialogFragment : BaseDialogFragment<CommissionDialogFragment.OnCommissionDialogFragmentClickListener>() {
    companion object {
        var TAG: String = CommissionDialogFragment::class.java.simpleName
    }

    interface OnCommissionDialogFragmentClickListener {
        fun onCancelClicked(dialog: CommissionDialogFragment)
        fun onSaveClicked(dialog: CommissionDialogFragment, serialNumber: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // Android requires window features to be requested before content is set, so this has to
        // happen here rather than after the view exists.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.dialog_fragment_commission, container, false)

        val serialNumberInput = root.findViewById<KeyboardEditText>(R.id.commissionSerialNumberInput)
        val commissionCancel = root.findViewById<Button>(R.id.commissionCancel)
        val commissionSave = root.findViewById<Button>(R.id.commissionSave)
        val dialogInputErrorMessage = root.findViewById<TextView>(R.id.commissionInputError)

        // Back presses and touches outside the dialog leave it open, so only the two buttons act
        // on it.
        this.isCancelable = false

        // If no activity is attached, the click does nothing.
        commissionCancel.setOnClickListener { (activityInstance)?.onCancelClicked(this) }

        commissionSave.setOnClickListener {
            val serialNumber = serialNumberInput.text.toString()

            // Input made only of whitespace, such as "   ", counts as blank. A non-blank value is
            // passed on untrimmed.
            if (serialNumber.isBlank()) {
                dialogInputErrorMessage.text = getString(R.string.commission_input_dialog_error_both_fields)
            } else {
                (activityInstance)?.onSaveClicked(this, serialNumber)
            }
        }

        return root
    }
}
