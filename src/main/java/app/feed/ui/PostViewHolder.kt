/*
 * Shows one feed post in a RecyclerView row and turns taps on its like and comment icons into
 * calls on a FeedActionListener. bind first hides the media views, then fills the text, hashtags,
 * like state, avatar and image from a CreatePostResponse. It attaches a new
 * PostActionClickListener for each action, and each listener keeps references to this holder and
 * the bound post. The like handler changes the post object and the row directly, so the shown
 * count and icon follow local state rather than a reload.
 */
package app.feed.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import org.app.batterydukan.R
import org.app.batterydukan.ui.model.CreatePostResponse
import org.app.batterydukan.utils.AppUtils
import org.app.batterydukan.utils.AvatarTileProvider
import org.app.batterydukan.utils.ToastHelper

class PostViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val context: Context,
    private val listener: FeedActionListener
) : PostViewHolderBase(inflater.inflate(R.layout.feeds_item, parent, false)) {

    /**
     * This is rebuilt on every bind and is only used when the post's user has no profile photo
     * URL.
     */
    private var tileProvider: AvatarTileProvider? = null

    private val nameText = itemView.findViewById<TextView>(R.id.name_tv)
    private val dateText = itemView.findViewById<TextView>(R.id.date_tv)
    private val contentText = itemView.findViewById<TextView>(R.id.content_tv)
    private val likeText = itemView.findViewById<TextView>(R.id.like_tv)
    private val commentText = itemView.findViewById<TextView>(R.id.comment_tv)
    private val shareText = itemView.findViewById<TextView>(R.id.share_tv)

    private val postImageView = itemView.findViewById<ImageView>(R.id.iv_posted_image)
    private val userImageView = itemView.findViewById<ImageView>(R.id.userimg_iv)
    private val playBtn = itemView.findViewById<ImageView>(R.id.iv_play_btn)
    private val likeImageView = itemView.findViewById<ImageView>(R.id.like_iv)
    private val commentImageView = itemView.findViewById<ImageView>(R.id.comment_iv)
    private val shareImageView = itemView.findViewById<ImageView>(R.id.share_iv)
    private val hashtagsView = itemView.findViewById<TextView>(R.id.ll_hashTag)
    private val videoView = itemView.findViewById<PlayerView>(R.id.video_view)

    /**
     * Items that are not a CreatePostResponse are ignored, so the row keeps whatever it showed
     * before.
     */
    override fun bind(item: Any?) {
        if (item is CreatePostResponse) {
            // All media views start hidden so a reused row never keeps the previous post's image,
            // video or play button; the branches below show only what this post needs.
            playBtn.visibility = View.GONE
            videoView.visibility = View.GONE
            postImageView.visibility = View.GONE
            nameText.text = item.user?.userName
            // createDate must be non-null, because a null date throws before the rest of the row
            // is filled.
            dateText.text = AppUtils.formatDate(item.createDate!!)

            contentText.text = item.title
            likeText.text = item.likeCount.toString()
            commentText.text = item.commentCount.toString()
            shareImageView.setOnClickListener {
                ToastHelper.showToast(context, "Coming soon")
            }
            // A null or empty list hides the row, so a reused row never shows the previous post's
            // hashtags.
            if (item.hashtags.isNullOrEmpty()) {
                hashtagsView.visibility = View.GONE
            } else {
                hashtagsView.visibility = View.VISIBLE
                // Each tag is added with a leading space and "#", so the tags "a" and "b" give "
                // #a #b"; the view's text is set on each pass and ends up holding the full string.
                var hashtagText: String? = null
                item.hashtags?.forEach { hashtagsResponse ->
                    hashtagText = "${hashtagText ?: ""} #${hashtagsResponse.hashtag}"
                    hashtagsView.text = hashtagText
                }
            }

            if (item.liked) {
                likeImageView.setImageResource(R.drawable.ic_liked)
            } else {
                likeImageView.setImageResource(R.drawable.ic_like)
            }
            // The listeners are replaced on each bind so a reused row acts on the post it now
            // shows.
            likeImageView.setOnClickListener(PostActionClickListener(0, this, item))
            commentImageView.setOnClickListener(PostActionClickListener(1, this, item))
            tileProvider = AvatarTileProvider(
                context,
                AppUtils.dpToPx(context, 28),
            )
            // Without a photo URL, a tile built from the user name is shown instead, with an empty
            // colour key when the name is null.
            if (item.user?.profilePhotoUrl.isNullOrEmpty()) {
                val bitmap = tileProvider!!.createTile(
                    userName = item.user?.userName, colorKey = item.user?.userName
                        ?: "", width = AppUtils.dpToPx(context, 100), height = AppUtils.dpToPx(context, 100)
                )
                userImageView.setImageBitmap(bitmap)
            } else {
                Glide.with(context)
                    .load(item.user?.profilePhotoUrl)
                    .into(userImageView)
            }
            // Only a post with an image and no video shows media here; when a video URL is set,
            // the image view, the player and the play button stay hidden from the reset above.
            if (item.imageUrl.isNullOrEmpty() && item.videoUrl.isNullOrEmpty()) {
                postImageView.visibility = View.GONE
            } else {
                if (!item.imageUrl.isNullOrEmpty() && item.videoUrl.isNullOrEmpty()) {
                    postImageView.visibility = View.VISIBLE
                    playBtn.visibility = View.GONE
                    Glide.with(context)
                        .load(item.imageUrl)
                        .into(postImageView)
                }
            }
        }
    }

    // action 0 toggles the like state, action 1 opens the comments
    private class PostActionClickListener(
        private val action: Int,
        private val holder: PostViewHolder,
        private val post: CreatePostResponse,
    ) : View.OnClickListener {

        /**
         * Action 0 flips the liked flag, changes likeCount and redraws the icon and count in
         * place. For example, a liked post with 3 likes becomes unliked with 2, and a count of 0
         * is not lowered. Both directions make the same onLikeClicked call with the post id as a
         * Long.
         */
        override fun onClick(v: View) {
            when (action) {
                0 -> {
                    if (post.liked) {
                        holder.listener.onLikeClicked(post.id.toLong())
                        post.liked = false
                        if (post.likeCount != 0) {
                            post.likeCount -= 1
                        }
                        holder.likeImageView.setImageResource(R.drawable.ic_like)
                        holder.likeText.text = post.likeCount.toString()
                    } else {
                        holder.listener.onLikeClicked(post.id.toLong())
                        post.liked = true
                        post.likeCount += 1
                        holder.likeImageView.setImageResource(R.drawable.ic_liked)
                        holder.likeText.text = post.likeCount.toString()
                    }
                }
                1 -> {
                    // Action 1 passes the whole post object to the listener.
                    holder.listener.onCommentClicked(post)
                }
                else -> throw NullPointerException()
            }
        }
    }
}
