/*
 * Registers SplashViewModel with Koin; each get() resolves one constructor argument from the
 * running Koin graph.
 */
package pl.norririo.framework.core_treespot_framework.splash

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object SplashModule {

    /**
     * SplashModule() returns the same Module instance on every call.
     */
    operator fun invoke(): Module = splashModule

    private val splashModule = module {
        viewModel { SplashViewModel(updateTimeNetworking = get(), databaseUpdateTime = get()) }
    }
}
