/*
 * Compares a stored integer under "logout_key" with a number parsed from a string resource; when
 * the stored one is lower it clears preferences, restarts itself in a fresh task and stores the
 * new number. Otherwise, with a network and a saved token, it sends device details through
 * SplashViewModel. In either network case it posts SplashNavigator to run after 3000 ms.
 */
package org.app.batterydukan.ui.main.splash

import org.app.batterydukan.ui.prefs.PreferenceHelper
import app.common.core.main.screens.splash.SplashNavigator
import org.app.batterydukan.utils.AppUtils
import org.app.batterydukan.utils.ToastHelper

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import dagger.android.support.DaggerAppCompatActivity

import javax.inject.Inject

import org.app.batterydukan.R
import org.app.batterydukan.ui.model.DeviceInfo

class SplashActivity : DaggerAppCompatActivity() {

    /**
     * The lazy splashViewModel block reads this factory, so it must be injected first;
     * DaggerAppCompatActivity injects during its onCreate.
     */
    @set:Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    /**
     * Created only on first access, which happens only when a token is present.
     */
    private val splashViewModel: SplashViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(SplashViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val currentAppVersion = getString(R.string.currentLoginValue)
        // A string resource that is not a number throws here. With nothing stored the default 1 is
        // used, so a resource of "3" gives 1 < 3 and a reset on first launch.
        val intCurrentAppVersion = Integer.parseInt(currentAppVersion)

        // An older stored login value clears the saved data and restarts the splash screen in a fresh task
        if (preferenceHelper.prefs.getInt("logout_key", 1) < intCurrentAppVersion){
            preferenceHelper.clear()
            val intent = Intent(this, SplashActivity::class.java)
            // CLEAR_TASK with NEW_TASK removes the current task's activities, this one included,
            // before the new instance starts.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            // Once this is stored, the restarted instance takes the else branch, so the reset
            // happens once per increase of the resource number.
            preferenceHelper.prefs.edit().putInt("logout_key", intCurrentAppVersion).apply()

        }else{
            if (ToastHelper.isNetworkConnected(this)) {
                val androidID = AppUtils.getAndroidId(this)
                if (preferenceHelper.token.isNullOrEmpty().not()) {
                    // The !! relies on token returning the same non-empty value it did in
                    // the check above.
                    val accessToken = preferenceHelper.token!!
                    // The result is only logged by the view model's callback, and navigation does
                    // not wait for it.
                    splashViewModel.submitDeviceInfo(
                        accessToken, DeviceInfo(
                            "4",
                            Build.MANUFACTURER + "  " + Build.MODEL,
                            Build.VERSION.SDK_INT.toString(),
                            "android " + Build.VERSION.RELEASE,
                            androidID
                        )
                    )
                }

            } else {
                ToastHelper.showNoNetwork(this)
            }


            // Handler() binds to the main thread's looper here; the delay runs whether or not the
            // network was available.
            Handler().postDelayed(SplashNavigator(this), 3000)
        }




    }
}
