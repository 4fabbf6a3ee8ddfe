/*
 * Reports a post row's taps: like passes the post id, comment the whole post.
 */
package app.feed.ui

import org.app.batterydukan.ui.model.CreatePostResponse

/**
 * Told of the like and comment taps on a post row.
 */
interface FeedActionListener {
    fun onLikeClicked(id: Long)
    fun onCommentClicked(post: CreatePostResponse)
}
