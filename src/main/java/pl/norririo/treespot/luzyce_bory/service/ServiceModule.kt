/*
 * Registers TreespotServiceTaskProvider as the single Koin ServiceTaskProvider. Koin resolves its
 * SynchronizationPreferences through get().
 */
package pl.norririo.treespot.luzyce_bory.service

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider

object ServiceModule {

    operator fun invoke(): Module = serviceModule

    private val serviceModule = module {
        single<ServiceTaskProvider> {
            TreespotServiceTaskProvider(get())
        }
    }
}
