/*
 * Shows the phone numbers given to create as a titled list, and tapping one opens the dialer with
 * that number. The numbers travel in the fragment's arguments, so they are still there when the
 * system recreates the dialog.
 */
package pl.norririo.framework.core.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import pl.norririo.framework.core.R
import pl.norririo.library.android_utils_library.openDialer

/**
 * Lets the user pick one of several phone numbers; the picked one opens in the dialer.
 */
class PhoneDialog : DialogFragment() {

    companion object {
        private const val PHONES = "phones"

        fun create(phones: ArrayList<String>): PhoneDialog = PhoneDialog().apply {
            arguments = Bundle().apply { putStringArrayList(PHONES, phones) }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // With no stored list the dialog shows no items instead of failing.
        val phones = requireArguments().getStringArrayList(PHONES).orEmpty()
        return AlertDialog.Builder(requireContext())
                .setTitle(R.string.call)
                .setItems(phones.toTypedArray()) { _, which -> requireContext().openDialer(phones[which]) }
                .create()
    }
}
