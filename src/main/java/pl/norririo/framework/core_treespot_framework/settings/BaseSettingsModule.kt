/*
 * Registers the settings dependencies in a Koin module: update-time networking built on a Retrofit
 * API, the database update-time source, and synchronization preferences. Each definition is a
 * single, so every request gets one shared instance. Callers obtain the module either through the
 * property or by invoking the object itself.
 */
package pl.norririo.framework.core_treespot_framework.settings

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.cache.CachedSynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.update.networking.RetrofitUpdateTimeNetworking
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeApi
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeNetworking

object BaseSettingsModule {
    /**
     * With createdAtStart false, each single is built lazily on first request, and override false
     * keeps these definitions from replacing existing ones of the same type.
     */
    val baseSettingsNetworkModule: Module = module(createdAtStart = false, override = false) {
        single<UpdateTimeNetworking> { RetrofitUpdateTimeNetworking(get<UpdateTimeApi>()) }
        // The cast happens when this single is first resolved, so a memory object that is not a
        // DatabaseUpdateTime fails there.
        single<DatabaseUpdateTime> { BaseTreespotApplication.manager.memory as DatabaseUpdateTime }
        single<SynchronizationPreferences> { CachedSynchronizationPreferences() }
    }

    /**
     * Lets callers write BaseSettingsModule() to get the same module instance.
     */
    operator fun invoke(): Module = baseSettingsNetworkModule
}
