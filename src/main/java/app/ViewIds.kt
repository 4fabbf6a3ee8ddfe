/*
 * Re-exports four generated R.id values as constants, for code outside the org.app.batterydukan
 * package.
 */
package app

import org.app.batterydukan.R

/**
 * Ids of the views the app.feed.ui holders look up.
 */
object ViewIds {
    const val cb_followers = R.id.cb_followers
    const val user_pic = R.id.user_pic
    const val user_name = R.id.user_name
    const val user_comment = R.id.user_comment
}
