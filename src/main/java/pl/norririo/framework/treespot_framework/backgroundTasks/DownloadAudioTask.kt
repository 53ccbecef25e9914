package pl.norririo.framework.treespot_framework.backgroundTasks

import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

/**
 * Downloads the sounds, so the audio guide plays them offline.
 */
class DownloadAudioTask : DownloadMultimediaTask(
    TreespotTaskConstants.DOWNLOAD_AUDIO_TASK, MultimediaType.SOUND, FileType.AUDIO, "mp3", "Pobieranie nagrań"
)
