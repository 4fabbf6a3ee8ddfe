/*
 * Holds shared helpers and the feed tests. openFeed signs in, waits for a token, opens home and
 * switches to the feed tab. reopenFeed taps the tab and waits until the fragment has an adapter
 * and has reached its last page. The row, tapId, textOf and iconOf extensions read RecyclerView
 * rows and tap views by id; the other test files here use them too. The tests cover post rows, and
 * likes and comments kept across a reload. They also cover paging to the end, a detached and
 * reattached view, and a PostViewHolder rebound on its own.
 */
package org.app.batterydukan

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.*
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.feed.ui.FeedActionListener
import app.feed.ui.PostViewHolder
import org.app.batterydukan.ui.main.Feed.*
import org.app.batterydukan.ui.main.home.HomeActivity
import org.app.batterydukan.ui.main.home.searchProduct.SearchProductActivity
import org.app.batterydukan.ui.main.onboard.MainActivity
import org.app.batterydukan.ui.model.CreatePostResponse
import org.app.batterydukan.ui.model.HashtagResponse
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.Status
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Returns the home controller with the feed fragment; the controller lets callers pause, resume or
 * recreate home.
 */
fun openFeed() = RuntimeEnvironment.getApplication().let { app ->
    val signIn = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    signIn.findViewById<EditText>(R.id.et_mobile).setText("9812345678")
    signIn.tapId(R.id.btn_login)
    BackendServer.idleUntil { PreferenceHelper(app).token != null }
    // Consumes the intent the sign-in started, so later nextStartedActivity calls only see intents
    // started after this point.
    shadowOf(app).nextStartedActivity
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
    home to reopenFeed(home.get())
}

fun reopenFeed(home: HomeActivity): FeedsFragment {
    home.tapId(R.id.feed_view)
    // A lambda rather than a value, because the fragment is replaced or absent until the tab's
    // transaction runs; the safe cast gives null meanwhile.
    val feeds = { home.supportFragmentManager.findFragmentById(R.id.frame_layout) as? FeedsFragment }
    // Waiting for lastPageReached as well means paging has settled, not just the first page bound.
    BackendServer.idleUntil { feeds()?.postAdapter != null && feeds()!!.lastPageReached }
    return feeds()!!
}

fun FeedsFragment.row(position: Int): View {
    val list = requireView().findViewById<RecyclerView>(R.id.container)
    // findViewHolderForAdapterPosition only returns holders that are laid out, so the row is
    // scrolled to and the looper run first; otherwise the !! would throw for an off-screen row.
    list.scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

fun View.tapId(id: Int) = findViewById<View>(id).performClick()
fun Activity.tapId(id: Int) = findViewById<View>(id).performClick()
fun Dialog.tapId(id: Int) = findViewById<View>(id).performClick()
fun View.textOf(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * Returns the resource id Robolectric recorded for the drawable, so tests compare icons by their
 * R.drawable id.
 */
fun View.iconOf(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
/**
 * Same owner and factory as the fragment, so tests read the LiveData of the fragment's own
 * CreatePostViewModel.
 */
fun FeedsFragment.viewModel() = ViewModelProvider(this, viewModelFactory)[CreatePostViewModel::class.java]

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FeedTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun feedShowsPostsAndKeepsLikesAndComments() {
        BackendServer().use {
            val (home, feeds) = openFeed()
            // newest first: post 4 (no likes, one comment), post 3 (image only), 2, 1
            var row = feeds.row(0)
            assertEquals("Suresh Patel", row.textOf(R.id.name_tv))
            assertEquals("29 Nov 2026", row.textOf(R.id.date_tv))
            assertEquals("Any dealers near Pune with Exide bike batteries in stock? #exide #pune", row.textOf(R.id.content_tv))
            // The hashtag view holds the tags joined, each after a leading space.
            assertEquals(" #exide #pune", row.textOf(R.id.ll_hashTag))
            assertEquals("0", row.textOf(R.id.like_tv))
            assertEquals("1", row.textOf(R.id.comment_tv))
            assertEquals(View.VISIBLE, feeds.row(1).findViewById<View>(R.id.iv_posted_image).visibility)

            // Icon and count change as soon as like is tapped.
            row.tapId(R.id.like_iv)
            assertEquals(R.drawable.ic_liked, row.iconOf(R.id.like_iv))
            assertEquals("1", row.textOf(R.id.like_tv))

            // Row 3 is the oldest post. Its comment sheet is a dialog that shows once the comments
            // have loaded.
            feeds.row(3).tapId(R.id.comment_iv)
            BackendServer.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val sheet = ShadowDialog.getLatestDialog()
            val comments = feeds.commentAdapter!!.comments
            // Comments are listed newest first.
            assertEquals(listOf("Will share the price list on WhatsApp.", "What is the dealer price on the 75D23L?"), comments.map { it.comment })
            sheet.tapId(R.id.send_comment_msg)
            // With the field empty, commentResult stays null, so no request was made.
            assertNull("an empty comment is not sent", feeds.viewModel().commentResult().value)
            sheet.findViewById<EditText>(R.id.et_comment).setText("In stock?")
            sheet.tapId(R.id.send_comment_msg)
            BackendServer.idleUntil { feeds.viewModel().commentResult().value?.status == Status.SUCCESS }
            // The sent comment is put at index 0 of the same list the sheet's adapter shows,
            // giving three items.
            assertEquals("In stock?", comments[0].comment)
            assertEquals(3, sheet.findViewById<RecyclerView>(R.id.comments_rv).adapter!!.itemCount)
            sheet.tapId(R.id.close_popup)
            assertFalse(sheet.isShowing)

            // Reopening the tab fetches the feed again, so the like and the comment count come
            // from the server rather than from the old views.
            val reloaded = reopenFeed(home.get())
            row = reloaded.row(0)
            assertEquals(R.drawable.ic_liked, row.iconOf(R.id.like_iv))
            assertEquals("1", row.textOf(R.id.like_tv))
            assertEquals("3", reloaded.row(3).textOf(R.id.comment_tv))
        }
    }

    @Test
    fun lastPageStopsPagingAndButtonsOpenTheirScreens() {
        BackendServer().use {
            val feeds = openFeed().second
            // after the first page the scroll listener asked for page 1: empty
            assertTrue(feeds.lastPageReached)
            // Asking for a page past the end still ends in SUCCESS.
            feeds.loadPage(2)
            assertEquals(Status.SUCCESS, feeds.viewModel().postsResult().value!!.status)

            feeds.requireView().tapId(R.id.feedsSearchEt)
            assertEquals(SearchProductActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            feeds.requireView().tapId(R.id.iv_create_post)
            assertEquals(CreatePostActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun scrollingToTheEndShowsEveryPostOnceNewestFirst() {
        BackendServer().use {
            val (home, first) = openFeed()
            val model = first.viewModel()
            // Creates posts 5 to 25 one at a time, each awaited by its id, so the ids are assigned
            // in order.
            for (id in 5..25) {
                model.createPost("Post $id", null, null)
                BackendServer.idleUntil { model.createPostResult().value?.data?.id == id }
            }
            // Tapping the tab again puts in a new fragment, checked by !== first, which loads from
            // the first page with 25 posts on the server.
            home.get().tapId(R.id.feed_view)
            val shownFeed = { home.get().supportFragmentManager.findFragmentById(R.id.frame_layout) as FeedsFragment }
            BackendServer.idleUntil { shownFeed() !== first && shownFeed().postAdapter != null }
            val feeds = shownFeed()
            // Each pass scrolls to the last shown row to trigger the next page, then waits until
            // the list grows or paging ends.
            repeat(3) {
                val shown = feeds.posts.size
                feeds.row(shown - 1)
                BackendServer.idleUntil { feeds.lastPageReached || feeds.posts.size > shown }
            }
            assertTrue(feeds.lastPageReached)
            // Every id appears exactly once from 25 down to 1, so no page was loaded twice or
            // skipped.
            assertEquals((25 downTo 1).toList(), feeds.posts.map { it.id })
        }
    }

    @Test
    fun recreatedViewShowsTheFeedOnce() {
        BackendServer().use {
            val (home, feeds) = openFeed()
            val fm = home.get().supportFragmentManager
            // Detach and attach destroy and recreate the fragment's view while the fragment
            // instance, and its adapter, stay.
            fm.beginTransaction().detach(feeds).commitNow()
            fm.beginTransaction().attach(feeds).commitNow()
            BackendServer.idleUntil { feeds.postAdapter != null && feeds.lastPageReached }
            // The new RecyclerView gets the same adapter, and the four posts are not appended a
            // second time.
            assertSame(feeds.postAdapter, feeds.requireView().findViewById<RecyclerView>(R.id.container).adapter)
            assertEquals(listOf(4, 3, 2, 1), feeds.posts.map { it.id })
        }
    }

    @Test
    fun reboundRowDropsOldHashtagsAndUnlikeNeverGoesBelowZero() {
        // The holder is built directly, with a bare FrameLayout parent and a listener that does
        // nothing, so binding is checked without an adapter.
        val holder = PostViewHolder(LayoutInflater.from(app), FrameLayout(app), app, object : FeedActionListener {
            override fun onLikeClicked(id: Long) {}
            override fun onCommentClicked(post: CreatePostResponse) {}
        })
        // The first bind shows a hashtag; the second bind, of a post with none, must hide the view
        // again.
        holder.bind(CreatePostResponse(id = 8, createDate = "2026-11-02T09:30:00Z", hashtags = listOf(HashtagResponse("exide"))))
        // Liked with a count of zero: the unlike tap below must keep the count at 0, not go to -1.
        holder.bind(CreatePostResponse(id = 7, createDate = "2026-11-02T09:30:00Z", likeCount = 0, liked = true))
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.ll_hashTag).visibility)
        holder.itemView.tapId(R.id.like_iv)
        assertEquals("0", holder.itemView.textOf(R.id.like_tv))
        assertEquals(R.drawable.ic_like, holder.itemView.iconOf(R.id.like_iv))
    }
}
