/*
 * Runnable that picks the next screen from the stored token and then closes the splash.
 */
package app.common.core.main.screens.splash

import android.app.Activity
import android.content.Intent
import org.app.batterydukan.ui.main.home.HomeActivity
import org.app.batterydukan.ui.main.onboard.MainActivity
import org.app.batterydukan.ui.prefs.PreferenceHelper

/**
 * Leaves the splash: to HomeActivity when a token is stored, else to sign-in.
 */
class SplashNavigator(private val activity: Activity) : Runnable {
    override fun run() {
        // A null token and an empty one both count as signed out.
        val signedIn = !PreferenceHelper(activity).token.isNullOrEmpty()
        val target = if (signedIn) HomeActivity::class.java else MainActivity::class.java
        activity.startActivity(Intent(activity, target))
        // Finishing drops the splash from the back stack, so Back does not return to it.
        activity.finish()
    }
}
