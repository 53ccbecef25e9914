/*
 * Downloads offline map tiles. The updater is built from the bundle at construction and lists the
 * tile URLs for the bounds and zoom range. doExecute fetches each tile into the app's files
 * folder, reporting progress before each one.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import android.os.Bundle
import com.google.android.gms.maps.model.LatLngBounds
import library.admistad.pl.map_library.downloader.OsmOfflineMapsUpdater
import pl.norririo.framework.core.taskSystem.BackgroundTask
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

/**
 * Downloads the map tiles of the bundle's "offlineMapsBounds" for the zooms "minOfflineMapsZoom"
 * to "maxOfflineMapsZoom" into the folder the offline tile provider reads.
 */
class DownloadMapTask(bundle: Bundle) :
    BackgroundTask(TreespotTaskConstants.DOWNLOAD_MAP_TASK, false, true, needsInternetConnection = true) {

    /**
     * The bundle must hold offlineMapsBounds; without it, construction throws on the !!.
     */
    private val updater = OsmOfflineMapsUpdater(
        "${UrlProvider.baseUrl}tiles/%2\$d/%3\$d/%4\$d.png",
        "MAPNIK",
        bundle.getParcelable<LatLngBounds>("offlineMapsBounds")!!,
        bundle.getInt("minOfflineMapsZoom"),
        bundle.getInt("maxOfflineMapsZoom")
    )

    private val state = TaskState("Pobieranie map")

    override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
        val directory = DatabaseApplication.application.filesDir.absolutePath
        // An empty list sends no progress at all.
        val urls = updater.getMapTileUrlList()
        // Progress is sent before each download and is computed from the index, so the first tile
        // reports index 0 of the list size.
        urls.forEachIndexed { index, url ->
            receiver(state.copy(progress = TaskState.calcProgress(index, urls.size)))
            updater.download(directory, url)
        }
    }
}
