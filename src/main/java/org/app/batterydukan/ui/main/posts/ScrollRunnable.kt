/*
 * Meant to be posted and run later; it does nothing while the fragment has no postAdapter.
 */
package org.app.batterydukan.ui.main.posts

import org.app.batterydukan.ui.main.Feed.FeedsFragment

/**
 * Refreshes the feed list after a later page was appended to it.
 */
class ScrollRunnable(private val fragment: FeedsFragment) : Runnable {
    override fun run() {
        fragment.postAdapter?.notifyDataSetChanged()
    }
}
