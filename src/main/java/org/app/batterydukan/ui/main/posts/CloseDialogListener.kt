/*
 * Dismisses the dialog given at construction, whichever view was clicked.
 */
package org.app.batterydukan.ui.main.posts

import android.app.Dialog
import android.view.View

class CloseDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
