/*
 * Holds a row's circular profile picture, name and comment views, found once at construction so an
 * adapter can fill them on each bind.
 */
package app.feed.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import app.ViewIds

class UserViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val userPic: CircleImageView = view.findViewById(ViewIds.user_pic)
    val userName: TextView = view.findViewById(ViewIds.user_name)
    val userComment: TextView = view.findViewById(ViewIds.user_comment)
}
