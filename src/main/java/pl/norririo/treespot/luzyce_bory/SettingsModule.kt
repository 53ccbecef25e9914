/*
 * Registers Koin factories for three settings view models: database update, offline photos and
 * offline maps. Each factory runs when Koin creates that view model. All three receive the same
 * TaskEmitter.BackgroundTaskEmitter as their observer. Their other arguments come from get(), so
 * those types must be resolvable in the loaded Koin graph. The photos view model also gets a
 * provider that wraps three photo data providers.
 */
package pl.norririo.treespot.luzyce_bory

import kotlin.collections.listOf
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.settings.offlineData.photo.OfflinePhotoDataProvider
import pl.norririo.framework.core_treespot_framework.settings.offlineData.photo.PhotoDataProvider
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsDatabaseViewModel
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.OfflineMapDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.CategoryIconsDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.CategoryMarkersDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.TreespotPhotosDataProvider
import pl.norririo.treespot.application_settings.viewModels.OfflineMapViewModel
import pl.norririo.treespot.application_settings.viewModels.OfflinePhotosViewModel

object SettingsModule {

    /**
     * Lets callers write SettingsModule() to get the module, and every call returns the same
     * instance.
     */
    operator fun invoke() = settingsModule

    /**
     * Built once, when the object is first accessed, so the module itself is never rebuilt.
     */
    private val settingsModule = module {


        viewModel {
            SettingsDatabaseViewModel(
                databaseObserver = TaskEmitter.BackgroundTaskEmitter,
                updateTimeNetworking = get(),
                databaseUpdateTime = get(),
                taskProvider = get()
            )
        }

        viewModel {
            // A new OfflinePhotoDataProvider is built each time this view model is created.
            // BaseTreespotApplication.application is read at that moment, so it must already be
            // set.
            OfflinePhotosViewModel(
                offlinePhotoDataProvider = OfflinePhotoDataProvider(
                    context = BaseTreespotApplication.application,
                    photoDataProviders = getPhotoProviders()
                ),
                synchronizationPreferences = get(),
                taskProvider = get(),
                databaseObserver = TaskEmitter.BackgroundTaskEmitter
            )
        }

        viewModel {
            OfflineMapViewModel(
                offlineDataProvider = OfflineMapDataProvider(),
                synchronizationPreferences = get(),
                serviceTaskProvider = get(),
                taskServiceObserver = TaskEmitter.BackgroundTaskEmitter
            )
        }
    }

    /**
     * Returns a new list of three providers on each call, all sharing the application context.
     */
    private fun getPhotoProviders(): List<PhotoDataProvider> {
        return listOf(
            TreespotPhotosDataProvider(context = BaseTreespotApplication.application),
            CategoryIconsDataProvider(context = BaseTreespotApplication.application),
            CategoryMarkersDataProvider(context = BaseTreespotApplication.application)
        )
    }

}
