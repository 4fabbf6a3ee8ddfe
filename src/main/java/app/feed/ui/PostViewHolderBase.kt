/*
 * Lets one adapter bind different feed row types through bind; each subclass checks and casts the
 * item itself.
 */
package app.feed.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A feed row that binds whatever item its adapter hands it.
 */
abstract class PostViewHolderBase(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: Any?)
}
