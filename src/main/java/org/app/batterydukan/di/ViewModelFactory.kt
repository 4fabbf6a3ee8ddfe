/*
 * Creates view models by exact class match, handing each the repository and preferences from the
 * Dagger graph.
 */
package org.app.batterydukan.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.common.core.network.repository.RemoteRepository
import org.app.batterydukan.ui.main.Feed.CreatePostViewModel
import org.app.batterydukan.ui.main.home.HomeViewModel
import org.app.batterydukan.ui.main.product.productResultByFilter.ProductSearchResultViewModel
import org.app.batterydukan.ui.main.splash.SplashViewModel
import org.app.batterydukan.ui.prefs.PreferenceHelper
import javax.inject.Inject

/**
 * Makes the app's view models with the graph's repository and preferences.
 */
class ViewModelFactory @Inject constructor(
    private val remoteRepository: RemoteRepository,
    private val preferenceHelper: PreferenceHelper
) : ViewModelProvider.Factory {

    /**
     * The when yields a ViewModel; the unchecked cast to T holds because each branch builds
     * exactly the class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        // HomeViewModel receives the preferences through a property set after construction, not
        // through its constructor.
        HomeViewModel::class.java -> HomeViewModel(remoteRepository).also { it.preferenceHelper = preferenceHelper }
        SplashViewModel::class.java -> SplashViewModel(remoteRepository)
        CreatePostViewModel::class.java -> CreatePostViewModel(remoteRepository, preferenceHelper)
        ProductSearchResultViewModel::class.java -> ProductSearchResultViewModel(remoteRepository, preferenceHelper)
        else -> throw IllegalArgumentException("Unknown view model $modelClass")
    } as T
}
