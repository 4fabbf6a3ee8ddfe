/*
 * Button handlers for the update dialogs; the required listener inherits the store-opening
 * behaviour unchanged, and the dismiss handler is one shared object.
 */
package org.app.batterydukan.ui.main.home

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * UPDATE in the optional update dialog: opens this app's store page.
 */
open class UpdateOptionalListener(private val fragment: Fragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val packageName = fragment.requireContext().packageName
        // Without an app that handles the market scheme, startActivity throws
        // ActivityNotFoundException.
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }
}

/**
 * UPDATE in the forced update dialog, the only way out of it: opens this app's store page.
 */
class UpdateRequiredListener(fragment: Fragment) : UpdateOptionalListener(fragment)

/**
 * NO, THANKS in the optional update dialog: dismisses it.
 */
object NoThanksListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
