/*
 * One comment on a post, found by postId, with the commenter's name, photo and creation date text.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class CommentRequest(
    var id: Int = 0,
    var postId: Int = 0,
    var comment: String? = null,
    var userName: String? = null,
    var profilePhotoUrl: String? = null,
    var createDate: String? = null
)
