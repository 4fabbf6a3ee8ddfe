/*
 * Checks the splash screen's three paths by launching it with a chosen stored logout key and
 * token. With a matching key and no token it opens sign-in after about three seconds. With a token
 * it first posts device info to the backend, then opens home. With a lower key it clears the
 * stored token, raises the key and restarts itself.
 */
package org.app.batterydukan

import android.content.Intent
import android.os.Build
import android.os.Looper
import android.provider.Settings
import com.google.gson.Gson
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.app.batterydukan.ui.main.home.HomeActivity
import org.app.batterydukan.ui.main.onboard.MainActivity
import org.app.batterydukan.ui.main.splash.SplashActivity
import org.app.batterydukan.ui.model.DeviceInfo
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
import java.util.concurrent.TimeUnit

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
        // The 2.9 s and then 3.1 s totals of looper time bracket the splash delay between those
        // two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(app).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withTokenSendsDeviceInfoAndGoesHome() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"success":true,"message":"ok"}"""))
            (app as App).baseUrl = server.url("/").toString()
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
            PreferenceHelper(app).token = "t"
            val splash = launchSplash()
            // takeRequest returns null after 10 s without a request, so the !! fails the test
            // rather than hanging.
            val request = server.takeRequest(10, TimeUnit.SECONDS)!!
            // The request line reads like "POST /device-info HTTP/1.1"; dropping the last word
            // leaves method and path.
            assertEquals("POST /device-info", request.requestLine.substringBeforeLast(" "))
            // The header must be the raw token, with no scheme prefix.
            assertEquals("t", request.getHeader("Authorization"))
            // The body must decode equal to this, including the two spaces joining manufacturer
            // and model and the Android id set above.
            val expected = DeviceInfo("4", Build.MANUFACTURER + "  " + Build.MODEL, Build.VERSION.SDK_INT.toString(),
                "android " + Build.VERSION.RELEASE, "a1b2c3")
            assertEquals(expected, Gson().fromJson(request.body.readUtf8(), DeviceInfo::class.java))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
            assertTrue(splash.isFinishing)
        }
    }

    @Test
    fun lowerStoredLogoutKeyClearsAndRestartsSplash() {
        val prefs = PreferenceHelper(app)
        prefs.token = "t"
        prefs.prefs.edit().putInt("logout_key", 0).apply()
        // No looper idling here: the token clearing, key update and restart are all seen right
        // after setup.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertNull(prefs.token)
        assertEquals(1, prefs.prefs.getInt("logout_key", 0))
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // The restart intent was already taken above, so null means four seconds passed without
        // any further navigation from this splash.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
