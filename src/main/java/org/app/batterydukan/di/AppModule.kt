/*
 * Provides PreferenceHelper and RemoteRepository as app-wide singletons, and binds
 * ViewModelFactory as the ViewModelProvider.Factory screens inject.
 */
package org.app.batterydukan.di

import androidx.lifecycle.ViewModelProvider
import app.common.core.network.ApiClient
import app.common.core.network.repository.RemoteRepository
import dagger.Module
import dagger.Provides
import org.app.batterydukan.App
import org.app.batterydukan.ui.prefs.PreferenceHelper
import javax.inject.Singleton

@Module
class AppModule {
    @Provides
    @Singleton
    fun preferenceHelper(app: App) = PreferenceHelper(app)

    @Provides
    @Singleton
    fun remoteRepository(app: App) = RemoteRepository(ApiClient(app.baseUrl))

    @Provides
    fun viewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory = factory
}
