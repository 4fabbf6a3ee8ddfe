/*
 * Tests the home (explore) tab of HomeActivity against a BackendServer. The private home helper
 * signs in with a given mobile number, builds HomeActivity from the intent the sign-in started,
 * and waits for the brand row and posts to get adapters. Several tests push Resource values
 * straight into the HomeViewModel LiveData the fragment observes, to check progress, toasts and
 * dialogs without further server answers. Launches are checked through nextStartedActivity, which
 * hands back each started intent once, oldest first. The last test checks AvatarTileProvider on
 * its own.
 */
package org.app.batterydukan

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.app.batterydukan.ui.main.Feed.FeedsFragment
import org.app.batterydukan.ui.main.home.HomeActivity
import org.app.batterydukan.ui.main.home.HomeFragment
import org.app.batterydukan.ui.main.home.HomeViewModel
import org.app.batterydukan.ui.main.home.searchProduct.SearchProductActivity
import org.app.batterydukan.ui.main.onboard.MainActivity
import org.app.batterydukan.ui.main.product.productResultByFilter.ProductResultByFilterActivity
import org.app.batterydukan.ui.main.product.smartBatteryFinder.SmartBatterFinderActivity
import org.app.batterydukan.ui.main.profile.ProfileActivity
import org.app.batterydukan.ui.model.ForceUpdateResponse
import org.app.batterydukan.ui.model.VersionResponse
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.AvatarTileProvider
import org.app.batterydukan.utils.Resource
import org.app.batterydukan.utils.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Each call consumes one started intent, so tests must read them in the order the screens were
     * started.
     */
    private fun next() = shadowOf(app).nextStartedActivity
    /**
     * Fails unless the intent targets the given class, and returns it so its extras can be
     * checked.
     */
    private fun opened(screen: Class<*>) = next().also { assertEquals(screen.name, it.component!!.className) }
    private fun count(home: HomeActivity, id: Int) = home.findViewById<RecyclerView>(id).adapter!!.itemCount

    /** Signs in on the sign-in screen, opens home and waits for its rows and posts. */
    private fun home(mobile: String, beforeStart: (HomeActivity) -> Unit = {}): HomeActivity {
        val signIn = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signIn.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        signIn.findViewById<View>(R.id.btn_login).performClick()
        // Assigned inside the wait, because the intent only exists once the login answer has been
        // handled.
        var intent: Intent? = null
        BackendServer.idleUntil { intent = next(); intent != null }
        val controller = Robolectric.buildActivity(HomeActivity::class.java, intent)
        // Runs on the activity before it is created, so callbacks registered here see the first
        // fragment start.
        beforeStart(controller.get())
        val home = controller.setup().get()
        BackendServer.idleUntil {
            home.findViewById<RecyclerView>(R.id.brand_recyclerView).adapter != null &&
                home.findViewById<RecyclerView>(R.id.container).adapter != null
        }
        return home
    }

    private fun viewModel(home: HomeActivity): HomeViewModel {
        // Same owner and factory as the fragment, so the returned view model is the one it
        // observes.
        val f = home.supportFragmentManager.findFragmentById(R.id.frame_layout) as HomeFragment
        return ViewModelProvider(f, f.viewModelFactory).get(HomeViewModel::class.java)
    }

    private fun tapRow(home: HomeActivity, id: Int): String {
        val rv = home.findViewById<RecyclerView>(id)
        // Measured and laid out by hand at a fixed size, so row 0 gets a view holder without a
        // window.
        rv.measure(0, 0); rv.layout(0, 0, 2000, 300)
        // The row's item view is itself the TextView; its text is returned so the test can compare
        // it with the launched extras.
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView as TextView
        row.performClick()
        return row.text.toString()
    }

    @Test
    fun homeTabShowsProfileRowsAndTwoPostsAndOpensEachScreen() = BackendServer().use {
        val home = home("9876543210")
        assertEquals("Ravi Kumar", home.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("Ravi Kumar", PreferenceHelper(app).getUserName())
        // no photo: a 30dp letter tile
        val tile = (home.findViewById<ImageView>(R.id.iv_profile).drawable as BitmapDrawable).bitmap
        // At xhdpi one dp is two pixels, so a 30dp tile is 60 px wide.
        assertEquals(60, tile.width)
        assertEquals(3, count(home, R.id.recyclerView))
        assertEquals(5, count(home, R.id.brand_recyclerView))
        assertEquals(2, count(home, R.id.container))

        val type = tapRow(home, R.id.recyclerView)
        var i = opened(ProductResultByFilterActivity::class.java)
        assertEquals(type, i.getStringExtra("filterType"))
        assertEquals(listOf("g1"), i.getStringArrayListExtra("groupIds"))
        val brand = tapRow(home, R.id.brand_recyclerView)
        // The brand tap starts its own intent, carrying the tapped brand's text as filterBrand.
        assertEquals(brand, next().getStringExtra("filterBrand"))

        home.findViewById<View>(R.id.iv_smart_nxt_btn).performClick()
        i = opened(SmartBatterFinderActivity::class.java)
        assertEquals(listOf("g1"), i.getStringArrayListExtra("groupIds"))
        home.findViewById<View>(R.id.et_search).performClick()
        opened(SearchProductActivity::class.java)
        home.findViewById<View>(R.id.iv_profile).performClick()
        opened(ProfileActivity::class.java)
        home.findViewById<View>(R.id.iv_view_all_btn).performClick()
        // The fragment swap is posted, so the looper runs before the check.
        idle()
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.frame_layout) is FeedsFragment)
        val feedIcon = home.findViewById<ImageView>(R.id.iv_feed).drawable
        assertEquals(R.drawable.ic_feed_active, shadowOf(feedIcon).createdFromResId)
    }

    @Test
    fun postsAnsweredBeforeTheProfileStillLoadTheProductRows() = BackendServer().use {
        // the posts' answer reaches the tab as it starts, before the profile's
        val home = home("9876543210") { activity ->
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentLifecycleCallbacks() {
                // Called for each fragment start, and registered non-recursively, so only
                // fragments directly in the activity trigger it. It pushes an empty post list
                // before the profile answer to check the product rows still fill.
                override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                    viewModel(activity).createPostLiveData.value = Resource(Status.SUCCESS, emptyList(), "")
                }
            }, false)
        }
        assertEquals(3, count(home, R.id.recyclerView))
        assertEquals(5, count(home, R.id.brand_recyclerView))
    }

    @Test
    fun lockedUserGetsBlockedDialogThatCannotBeCancelled() = BackendServer().use {
        home("9988776655")
        // The blocked dialog appears only after the profile answer, so the test waits for it.
        BackendServer.idleUntil { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Account blocked", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun forceUpdateOffersOptionalOrRequiredUpdateOrLogsOut() = BackendServer().use {
        val home = home("9876543210")
        val live = viewModel(home).forceUpdateLiveData
        // Pushes one SUCCESS with a single version record, runs the looper and returns the latest
        // shown dialog.
        fun answer(v: VersionResponse): AlertDialog? {
            live.value = Resource(Status.SUCCESS, ForceUpdateResponse(listOf(v)), "")
            idle()
            return ShadowDialog.getLatestDialog() as AlertDialog?
        }
        val store = Uri.parse("market://details?id=org.app.batterydukan")

        // LOADING first, so the later success is seen to hide the progress bar.
        live.value = Resource(Status.LOADING, null, null)
        // With isLatest alone, the dialog is optional: both buttons shown and cancellable.
        var dialog = answer(VersionResponse(isLatest = true))!!
        assertEquals(View.GONE, home.findViewById<View>(R.id.progressBar).visibility)
        assertEquals("UPDATE", dialog.getButton(BUTTON_POSITIVE).text.toString())
        assertEquals("NO, THANKS", dialog.getButton(BUTTON_NEGATIVE).text.toString())
        assertTrue(shadowOf(dialog).isCancelable)
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle()
        val i = next()
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals(store, i.data)
        dialog = answer(VersionResponse(isLatest = true))!!
        dialog.getButton(BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog.isShowing)

        // With forceUpdate, the dialog cannot be cancelled and hides its negative button, and
        // UPDATE still opens the store page.
        dialog = answer(VersionResponse(isLatest = true, forceUpdate = true))!!
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        assertEquals(View.GONE, dialog.getButton(BUTTON_NEGATIVE).visibility)
        dialog.getButton(BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(store, next().data)

        // logoutUser clears the token and starts sign-in with NEW_TASK and CLEAR_TASK, so no
        // earlier screen stays in the task.
        answer(VersionResponse(logoutUser = true))
        assertNull(PreferenceHelper(app).token)
        val flags = opened(MainActivity::class.java).flags
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, flags)
    }

    @Test
    fun errorHidesProgressAndToastsMessageOrFallback() = BackendServer().use {
        val home = home("9876543210")
        val live = viewModel(home).userProfileLiveData
        val progress = home.findViewById<View>(R.id.progressBar)
        // LOADING shows the bar and any ERROR hides it; a null message falls back to a fixed toast
        // text, while a given message is shown as is.
        live.value = Resource(Status.LOADING, null, null)
        assertEquals(View.VISIBLE, progress.visibility)
        live.value = Resource(Status.ERROR, null, null)
        assertEquals(View.GONE, progress.visibility)
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        live.value = Resource(Status.ERROR, null, "Server down")
        assertEquals("Server down", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun letterTileColourComesFromSecondName() {
        val tiles = AvatarTileProvider(app, 28)
        // The shadow bitmap description records what was drawn on the tile, so equal descriptions
        // mean identical tiles.
        fun colourOf(name: String, key: String) = shadowOf(tiles.createTile(name, key, 60, 60)).description
        // Different names with the same key give identical tiles, while different keys give
        // different ones: the tile depends on the second argument.
        assertEquals(colourOf("Ravi", "key"), colourOf("Anita", "key"))
        assertNotEquals(colourOf("Ravi", "a"), colourOf("Ravi", "b"))
    }
}
