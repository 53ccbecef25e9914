/*
 * Declares a Koin module with one shared CachedNewItemsPreferences bound as NewItemsPreferences.
 * IntroViewModel gets the background task emitter and that shared instance.
 */
package pl.norririo.treespot.luzyce_bory.intro

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core_treespot_framework.intro.NewItemsPreferences

object IntroModule {

    /**
     * Calling IntroModule() returns the same module each time.
     */
    operator fun invoke(): Module = introModule

    private val introModule: Module = module {

        single<NewItemsPreferences> { CachedNewItemsPreferences() }

        viewModel<IntroViewModel> {
            IntroViewModel(
                taskServiceObserver = TaskEmitter.BackgroundTaskEmitter,
                newItemsPreferences = get()
            )
        }
    }
}
