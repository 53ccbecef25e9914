/*
 * Pre-caches images through Glide. It first waits while the Wi-Fi-only preference is set and there
 * is no Wi-Fi connection. It then collects the URLs from three offline data providers, tagging
 * each URL with its provider's type. It downloads them one by one and logs each success or failure
 * per URL and type.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import com.bumptech.glide.Glide
import kotlinx.coroutines.runBlocking
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_treespot_framework.settings.OfflinePhotoLogger
import pl.norririo.framework.core_treespot_framework.settings.cache.CachedSynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.CategoryIconsDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.CategoryMarkersDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.TreespotPhotosDataProvider
import pl.norririo.library.android_utils_library.isConnectedViaWiFi

/**
 * Puts every item photo, category icon and marker into the image cache, so they show offline.
 * With the Wi-Fi-only switch on, it waits until the device is online over Wi-Fi.
 */
class DownloadPhotosTask :
    BackgroundTask(TreespotTaskConstants.DOWNLOAD_PICTURES_TASK, false, true, needsInternetConnection = true) {

    private val state = TaskState("Pobieranie zdjęć")

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val context = DatabaseApplication.application
        // The preference is read again on every pass, so turning the switch off ends the wait.
        // Progress 0 is sent on each pass while waiting.
        while (CachedSynchronizationPreferences().synchronizeOverWifiOnly() && !context.isConnectedViaWiFi()) {
            receiver(state.copy(progress = 0))
            Thread.sleep(WIFI_WAIT_MS)
        }
        val providers = listOf(
            TreespotPhotosDataProvider(context), CategoryIconsDataProvider(context), CategoryMarkersDataProvider(context)
        )
        // runBlocking waits for each provider's suspending loadUrls in turn on this thread, which
        // keeps the provider order: photos, icons, markers.
        val urls = providers.flatMap { provider -> runBlocking { provider.loadUrls() }.map { it to provider.type } }
        urls.forEachIndexed { index, (url, type) ->
            receiver(state.copy(progress = TaskState.calcProgress(index, urls.size)))
            // A URL that fails is logged and skipped, and the loop goes on to the next one.
            try {
                // submit().get() blocks until the file is in Glide's cache, so the downloads run
                // one at a time.
                Glide.with(context).downloadOnly().load(url).submit().get()
                OfflinePhotoLogger.logSuccessLoading(url, type)
            } catch (e: Exception) {
                OfflinePhotoLogger.logFailLoading(url, type)
            }
        }
    }

    private companion object {
        const val WIFI_WAIT_MS = 2_000L
    }
}
