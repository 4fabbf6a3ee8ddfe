/*
 * Binds a fixed list of posts to feed rows and sends row taps outward. Each PostViewHolder gets
 * the adapter itself as its FeedActionListener, so every like or comment tap goes through
 * onLikeClicked or onCommentClicked here before it reaches the listener that was set.
 */
package org.app.batterydukan.ui.main.posts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.ui.FeedActionListener
import app.feed.ui.PostViewHolder
import app.feed.ui.PostViewHolderBase
import org.app.batterydukan.ui.model.CreatePostResponse

/**
 * Shows posts in PostViewHolder rows and hands their like and comment taps to the listener set
 * with setFeedActionListener.
 */
class PostAdapter(
    private val context: Context,
    private val posts: List<CreatePostResponse>
) : RecyclerView.Adapter<PostViewHolderBase>(), FeedActionListener {

    /**
     * Null until setFeedActionListener is called; taps made before then are dropped, not queued.
     */
    private var feedActionListener: FeedActionListener? = null

    fun setFeedActionListener(listener: FeedActionListener) {
        feedActionListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolderBase =
        PostViewHolder(LayoutInflater.from(context), parent, context, this)

    /**
     * The posts list is held by reference, so items its owner adds show up once
     * notifyDataSetChanged runs.
     */
    override fun onBindViewHolder(holder: PostViewHolderBase, position: Int) = holder.bind(posts[position])

    override fun getItemCount(): Int = posts.size

    override fun onLikeClicked(id: Long) {
        feedActionListener?.onLikeClicked(id)
    }

    override fun onCommentClicked(post: CreatePostResponse) {
        feedActionListener?.onCommentClicked(post)
    }
}
