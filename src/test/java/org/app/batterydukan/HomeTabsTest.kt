/*
 * Checks HomeActivity's bottom navigation. After signing in against a BackendServer, each tab view
 * swaps the matching fragment into frame_layout and marks only its own icon and label active.
 * assertTab builds view and drawable names from the tab name and resolves them at run time, so
 * each tab's resources must follow the iv_, tv_, _view and ic_..._active or _inactive naming. The
 * activity is then recreated with saved state to check that the chosen tab survives.
 */
package org.app.batterydukan

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import org.app.batterydukan.ui.main.Feed.FeedsFragment
import org.app.batterydukan.ui.main.growbiz.GrowbizFragment
import org.app.batterydukan.ui.main.home.HomeActivity
import org.app.batterydukan.ui.main.home.HomeFragment
import org.app.batterydukan.ui.main.network.NetworkFragment
import org.app.batterydukan.ui.main.onboard.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * getIdentifier returns 0 when no resource has that name, so a misnamed view makes the later
     * lookup fail.
     */
    private fun id(name: String, type: String) = app.resources.getIdentifier(name, type, app.packageName)

    private fun assertTab(home: HomeActivity, fragment: Class<*>, active: String) {
        // The tab's fragment transaction is posted, so the looper runs before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.isInstance(home.supportFragmentManager.findFragmentById(R.id.frame_layout)))
        for (tab in listOf("explore", "network", "feed", "growbiz")) {
            val icon = home.findViewById<ImageView>(id("iv_$tab", "id"))
            val state = if (tab == active) "active" else "inactive"
            assertEquals(id("ic_${tab}_$state", "drawable"), shadowOf(icon.drawable).createdFromResId)
            // Active labels use the bottom nav colour and all others soft gray, compared as
            // resolved colour ints.
            val colour = if (tab == active) R.color.bottom_nav_active_icon else R.color.soft_gray
            assertEquals(app.getColor(colour), home.findViewById<TextView>(id("tv_$tab", "id")).currentTextColor)
        }
    }

    @Test
    fun eachTabShowsItsFragmentKeptOnRecreateAndGrowbizExploreReturnsHome() {
        BackendServer().use {
            val signIn = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            signIn.findViewById<EditText>(R.id.et_mobile).setText("9876543210")
            signIn.findViewById<View>(R.id.btn_login).performClick()
            var next: Intent? = null
            BackendServer.idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
            // The controller is kept so this same activity can be recreated later.
            val controller = Robolectric.buildActivity(HomeActivity::class.java, next).setup()
            var home = controller.get()
            assertTab(home, HomeFragment::class.java, "explore")
            for ((tab, fragment) in listOf("network" to NetworkFragment::class.java, "feed" to FeedsFragment::class.java,
                    "explore" to HomeFragment::class.java, "growbiz" to GrowbizFragment::class.java)) {
                home.findViewById<View>(id("${tab}_view", "id")).performClick()
                assertTab(home, fragment, tab)
            }
            // recreated with saved state, as on rotation: the chosen tab stays, and its Explore still works
            home = controller.recreate().get()
            assertTab(home, GrowbizFragment::class.java, "growbiz")
            // The explore button inside the growbiz fragment must still switch back to
            // HomeFragment on the recreated activity.
            home.findViewById<View>(R.id.explore_btn).performClick()
            assertTab(home, HomeFragment::class.java, "explore")
        }
    }
}
