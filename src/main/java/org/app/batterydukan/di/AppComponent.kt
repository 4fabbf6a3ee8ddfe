/*
 * Application-wide Dagger component joining AppModule's singletons and BindingModule's per-screen
 * injectors; the factory builds it from the App instance.
 */
package org.app.batterydukan.di

import dagger.Component
import dagger.android.AndroidInjectionModule
import dagger.android.AndroidInjector
import org.app.batterydukan.App
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidInjectionModule::class, AppModule::class, BindingModule::class])
interface AppComponent : AndroidInjector<App> {
    @Component.Factory
    interface Factory : AndroidInjector.Factory<App>
}
