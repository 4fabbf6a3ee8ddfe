/*
 * Binds a mutable list of comments into UserViewHolder rows; a row with a photo URL loads it with
 * Glide, others get a tile drawn by AvatarTileProvider.
 */
package org.app.batterydukan.ui.main.posts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.ui.UserViewHolder
import com.bumptech.glide.Glide
import org.app.batterydukan.R
import org.app.batterydukan.ui.model.CommentRequest
import org.app.batterydukan.utils.AppUtils
import org.app.batterydukan.utils.AvatarTileProvider

/**
 * The comments sheet's rows: the author's picture (or letter tile), name and comment.
 */
class CommentAdapter(
    private val context: Context,
    val comments: MutableList<CommentRequest>
) : RecyclerView.Adapter<UserViewHolder>() {

    /**
     * One provider serves every row; its size argument is 14 dp converted to pixels.
     */
    private val tileProvider = AvatarTileProvider(context, AppUtils.dpToPx(context, 14))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder =
        UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false))

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        val comment = comments[position]
        holder.userName.text = comment.userName
        holder.userComment.text = comment.comment
        if (comment.profilePhotoUrl.isNullOrEmpty()) {
            val size = AppUtils.dpToPx(context, 36)
            // The tile is 36 dp square in pixels; a null user name is passed as is first and as an
            // empty string second.
            holder.userPic.setImageBitmap(tileProvider.createTile(comment.userName, comment.userName ?: "", size, size))
        } else {
            Glide.with(context).load(comment.profilePhotoUrl).into(holder.userPic)
        }
    }

    override fun getItemCount(): Int = comments.size
}
