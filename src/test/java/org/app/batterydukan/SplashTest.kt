package org.app.batterydukan

import android.os.Looper
import org.app.batterydukan.ui.main.home.HomeActivity
import org.app.batterydukan.ui.main.onboard.MainActivity
import org.app.batterydukan.ui.main.splash.SplashActivity
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun launchSplash(): SplashActivity {
        // a stored logout_key equal to currentLoginValue: the splash goes on to navigate
        PreferenceHelper(app).prefs.edit().putInt("logout_key", 1).apply()
        return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    @Test
    fun withoutTokenGoesToSignInAfterThreeSeconds() {
        val splash = launchSplash()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withTokenGoesHome() {
        BackendServer().use {
            PreferenceHelper(app).token = "t"
            val splash = launchSplash()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertTrue(splash.isFinishing)
        }
    }
}
