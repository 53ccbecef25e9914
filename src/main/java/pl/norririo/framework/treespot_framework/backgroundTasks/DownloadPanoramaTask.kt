package pl.norririo.framework.treespot_framework.backgroundTasks

import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

/**
 * Downloads the panoramas, so they show offline.
 */
class DownloadPanoramaTask : DownloadMultimediaTask(
    TreespotTaskConstants.DOWNLOAD_PANORAMA_TASK, MultimediaType.PANORAMA, FileType.PANORAMA, "jpg", "Pobieranie panoram"
)
