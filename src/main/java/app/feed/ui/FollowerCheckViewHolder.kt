/*
 * Holds a RecyclerView row's follower checkbox, which is looked up once when the holder is
 * created.
 */
package app.feed.ui

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.ViewIds

class FollowerCheckViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val followersCheckBox: CheckBox = view.findViewById(ViewIds.cb_followers)
}
