/*
 * Sign-in screen: it checks that a mobile number was typed, posts it to login, and on success
 * stores the token and user id in PreferenceHelper and opens HomeActivity in a fresh task.
 * ApiClient delivers the callback on the main thread, so it can start activities and show toasts
 * directly; failures show the server's message or a generic string.
 */
package org.app.batterydukan.ui.main.onboard

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.common.core.network.callback.ApiCallback
import app.common.core.network.repository.RemoteRepository
import dagger.android.support.DaggerAppCompatActivity
import org.app.batterydukan.R
import org.app.batterydukan.ui.main.home.HomeActivity
import org.app.batterydukan.ui.model.LoginRequest
import org.app.batterydukan.ui.model.LoginResponse
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.ToastHelper
import retrofit2.Response
import javax.inject.Inject

/**
 * Sign-in, a stand-in for the sign-in service: the backend's login finds or makes the user for a
 * mobile number; the token and user id it answers are stored and the home screen opens.
 */
class MainActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var remoteRepository: RemoteRepository

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.btn_login).setOnClickListener { signIn() }
    }

    private fun signIn() {
        val mobile = findViewById<EditText>(R.id.et_mobile).text.toString().trim()
        // A number of only spaces trims to empty and never reaches the backend.
        if (mobile.isEmpty()) {
            ToastHelper.showToast(this, "Please enter your mobile number")
            return
        }
        remoteRepository.apiClient.apiService.login(LoginRequest(mobile)).enqueue(object : ApiCallback<LoginResponse>() {
            override fun onSuccess(response: Response<LoginResponse>, status: Boolean, message: String) {
                // Saved before navigating, since SplashNavigator and the view models read the
                // token from preferences.
                preferenceHelper.token = response.body()?.token
                preferenceHelper.userId = response.body()?.userId
                val intent = Intent(this@MainActivity, HomeActivity::class.java)
                // NEW_TASK with CLEAR_TASK empties the back stack, so Back from home leaves the
                // app instead of returning here.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }

            override fun onError(status: Boolean, message: String?) {
                ToastHelper.showToast(this@MainActivity, message ?: getString(R.string.something_went_wrong))
            }
        })
    }
}
