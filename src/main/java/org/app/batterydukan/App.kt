/*
 * Application class that reads the backend URL from resources and supplies the Dagger component
 * that injects the app's screens.
 */
package org.app.batterydukan

import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import org.app.batterydukan.di.DaggerAppComponent

/**
 * Builds the Dagger graph that injects every activity and fragment.
 */
class App : DaggerApplication() {

    /**
     * The backend's base URL, from the base_url setting; read when the graph first makes the
     * ApiClient.
     */
    lateinit var baseUrl: String

    override fun onCreate() {
        // Set before super.onCreate, which builds and injects the graph; reading baseUrl before
        // this line would throw UninitializedPropertyAccessException.
        baseUrl = getString(R.string.base_url)
        super.onCreate()
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        DaggerAppComponent.factory().create(this)
}
