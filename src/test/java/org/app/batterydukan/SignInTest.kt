/*
 * Drives the sign-in screen under Robolectric: each test builds the activity, types a number,
 * clicks login, and waits on the main looper until a toast or a started activity shows the
 * outcome. Blank input must send nothing, good numbers must store a user id and token and open
 * home, and a 500 reply must show the server's message.
 */
package org.app.batterydukan

import android.content.Intent
import android.view.View
import android.widget.EditText
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.app.batterydukan.ui.main.home.HomeActivity
import org.app.batterydukan.ui.main.onboard.MainActivity
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun signIn(mobile: String) {
        // setup() carries the activity through create, start and resume, so its views exist before
        // being filled.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.et_mobile).setText(mobile)
        screen.findViewById<View>(R.id.btn_login).performClick()
    }

    @Test
    fun emptyNumberShowsToastAndSendsNothing() {
        BackendServer().use {
            // A single space must count as no number, since the empty-number toast is expected.
            signIn(" ")
            assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast())
            // The condition never holds, so this only waits out its limit, giving a stray request
            // time to start an activity before the null check.
            BackendServer.idleUntil(1000) { false }
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun knownAndNewNumbersSignInAndOpenHomeInNewTask() {
        BackendServer().use {
            val prefs = PreferenceHelper(app)
            for ((mobile, userId) in listOf("9876543210" to "u1", "9000000001" to "u6")) {
                signIn(mobile)
                var next: Intent? = null
                // nextStartedActivity removes the intent it returns, so it is kept in next rather
                // than read again.
                BackendServer.idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
                assertEquals(HomeActivity::class.java.name, next!!.component!!.className)
                // Exact equality: any extra flag on the intent fails the test.
                assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next!!.flags)
                assertEquals(userId, prefs.userId)
                assertFalse(prefs.token.isNullOrEmpty())
            }
        }
    }

    @Test
    fun httpErrorShowsServerMessage() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(500).setBody("""{"success":false,"message":"Server down"}"""))
            (app as App).baseUrl = server.url("/").toString()
            signIn("9876543210")
            BackendServer.idleUntil { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Server down", ShadowToast.getTextOfLatestToast())
            assertNull(PreferenceHelper(app).token)
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }
}
