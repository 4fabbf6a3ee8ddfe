/*
 * Declares which activities and fragments dagger.android can inject. Each
 * @ContributesAndroidInjector method generates a subcomponent, and the Dagger base classes use it
 * on create to fill the class's @Inject fields from AppComponent.
 */
package org.app.batterydukan.di

import dagger.Module
import dagger.android.ContributesAndroidInjector
import org.app.batterydukan.ui.main.Feed.CreatePostFragment
import org.app.batterydukan.ui.main.Feed.FeedsFragment
import org.app.batterydukan.ui.main.Feed.PlayerActivity
import org.app.batterydukan.ui.main.home.HomeActivity
import org.app.batterydukan.ui.main.home.HomeFragment
import org.app.batterydukan.ui.main.onboard.MainActivity
import org.app.batterydukan.ui.main.product.productResultByFilter.ProductTypeSearchResultFragment
import org.app.batterydukan.ui.main.splash.SplashActivity

/**
 * An injector for every activity and fragment that Dagger injects.
 */
@Module
abstract class BindingModule {
    /**
     * A class that asks for injection without an entry here fails at runtime with
     * IllegalArgumentException, not at compile time.
     */
    @ContributesAndroidInjector
    abstract fun splashActivity(): SplashActivity

    @ContributesAndroidInjector
    abstract fun mainActivity(): MainActivity

    @ContributesAndroidInjector
    abstract fun homeActivity(): HomeActivity

    @ContributesAndroidInjector
    abstract fun playerActivity(): PlayerActivity

    @ContributesAndroidInjector
    abstract fun homeFragment(): HomeFragment

    @ContributesAndroidInjector
    abstract fun feedsFragment(): FeedsFragment

    @ContributesAndroidInjector
    abstract fun productTypeSearchResultFragment(): ProductTypeSearchResultFragment

    @ContributesAndroidInjector
    abstract fun createPostFragment(): CreatePostFragment
}
