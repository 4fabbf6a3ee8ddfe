/*
 * A feed post as PostAdapter binds it, with author, counts, hashtags, like state and media URLs;
 * id is an Int that SendCommentListener widens to Long.
 */
package org.app.batterydukan.ui.model

import androidx.annotation.Keep

@Keep
data class CreatePostResponse(
    var id: Int = 0,
    var user: PostUser? = null,
    var createDate: String? = null,
    var title: String? = null,
    var likeCount: Int = 0,
    var commentCount: Int = 0,
    var hashtags: List<HashtagResponse>? = null,
    var liked: Boolean = false,
    var imageUrl: String? = null,
    var videoUrl: String? = null
)

@Keep
data class PostUser(
    var userName: String? = null,
    var profilePhotoUrl: String? = null
)

@Keep
data class HashtagResponse(
    var hashtag: String? = null
)
