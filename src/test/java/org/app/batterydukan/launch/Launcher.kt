/*
 * Walks the app's screens: each activity is opened from the intent its predecessor started, then
 * settled, printed and saved as a PNG, and the walk stops when a screen starts nothing. Input is
 * given only on the sign-in screen, and only when a number is supplied.
 */
package org.app.batterydukan.launch

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.app.batterydukan.BackendServer
import org.app.batterydukan.R
import org.app.batterydukan.ui.main.onboard.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The host's part of starting the app (README's start command, not part of the test run): starts
 * the backend stand-in, launches the app's launcher activity as Android would, follows each
 * activity the app starts, prints each screen's name and saves a PNG of it under target/screens/.
 * A mobile number given with -Dmobile=... is typed into the sign-in screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {

    @Test
    fun start() {
        BackendServer().use { server ->
            println("backend stand-in at ${server.url}")
            val app = RuntimeEnvironment.getApplication()
            // The intent for the manifest's launcher activity; if there is none it is null and no
            // screen is shown.
            var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var screen = 0
            while (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                // Passing the intent lets the new activity's getIntent() see its extras, as a real
                // start would.
                val activity = Robolectric.buildActivity(type, intent).setup().get()
                var next = settle()
                screen++
                println("screen $screen: ${type.simpleName}")
                // Screen 1 being SplashActivity, for example, gives 01-SplashActivity.png.
                save(activity, "%02d-%s.png".format(screen, type.simpleName))
                val mobile = System.getProperty("mobile").orEmpty()
                // Only a sign-in screen that started nothing on its own gets the number typed and
                // login clicked.
                if (next == null && activity is MainActivity && mobile.isNotEmpty()) {
                    activity.findViewById<EditText>(R.id.et_mobile).setText(mobile)
                    activity.findViewById<View>(R.id.btn_login).performClick()
                    next = settle()
                }
                intent = next
            }
        }
    }

    /** Lets posted work, delays and network answers run; returns the next activity the app started. */
    private fun settle(): Intent? {
        // 50 rounds move the main looper 5 s in all, while the 20 ms real sleeps, 1 s in total,
        // let background network threads answer.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        // The class's qualifiers give 360×640 dp at xhdpi, 2 px per dp, so the window is about
        // 720×1280 px.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Pixels are only real because the class runs in native graphics mode.
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name")
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved ${file.path}")
    }
}
