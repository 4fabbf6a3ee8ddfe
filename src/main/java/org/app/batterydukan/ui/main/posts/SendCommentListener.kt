/*
 * Click handler for the comment sheet's send button. It reads the dialog's text field and needs
 * both a selected post and some text before it sends through the fragment's CreatePostViewModel.
 */
package org.app.batterydukan.ui.main.posts

import android.app.Dialog
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import org.app.batterydukan.R
import org.app.batterydukan.ui.main.Feed.CreatePostViewModel
import org.app.batterydukan.ui.main.Feed.FeedsFragment

/**
 * Sends the text typed in the comments sheet as a comment on the fragment's selected post. An
 * empty field sends nothing.
 */
class SendCommentListener(
    private val fragment: FeedsFragment,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val field = dialog.findViewById<EditText>(R.id.et_comment)
        val text = field.text.toString().trim()
        val post = fragment.selectedPost ?: return
        if (text.isEmpty()) return
        // The provider returns the instance kept in the fragment's ViewModelStore and uses
        // viewModelFactory only to create it the first time; the post id is widened from Int to
        // Long.
        ViewModelProvider(fragment, fragment.viewModelFactory)[CreatePostViewModel::class.java]
            .sendComment(post.id.toLong(), text)
        // The field is cleared only after a send, so a blocked send keeps the typed text.
        field.setText("")
    }
}
