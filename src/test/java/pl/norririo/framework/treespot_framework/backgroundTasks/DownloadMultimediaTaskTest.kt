/*
 * Runs the audio and panorama download tasks one after the other on the ListsContent sample data
 * and checks the cached file counts before and after. A PANORAMA row is added first so the
 * panorama task has something to fetch. Both providers are created before the downloads and
 * queried afterwards, which shows that their counts are read from storage when called.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.AudioDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.PanoramaDataProvider
import pl.norririo.treespot.application_basic.ListsContent

@RunWith(RobolectricTestRunner::class)
class DownloadMultimediaTaskTest {

    @get:Rule
    val content = ListsContent()

    @Test
    fun audioAndPanoramaTasksDownloadEveryFileOfTheirTypeWhereTheOfflineCardsCountThem() {
        // The sample content has no panorama.
        TreespotDatabaseManager.currentDatabase.database.execSQL("INSERT INTO multimedia (id, item_id, type, author, title, ordinary) VALUES (530, 101, 'PANORAMA', '', '', 0)")
        val audio = AudioDataProvider()
        val panoramas = PanoramaDataProvider()
        // Nothing is cached before the tasks run.
        assertEquals(0, runBlocking { audio.loadCachedFilesSize() })

        DownloadAudioTask().execute({}, { throw AssertionError(it) })
        DownloadPanoramaTask().execute({}, { throw AssertionError(it) })

        // Two audio files and the one inserted panorama are expected.
        assertEquals(2, runBlocking { audio.loadCachedFilesSize() })
        assertEquals(1, runBlocking { panoramas.loadCachedFilesSize() })
        // The file names show each audio file is stored under its multimedia id with an .mp3
        // extension.
        assertEquals(setOf("520.mp3", "521.mp3"), java.io.File(audio.provider.path).list()!!.toSet())
    }
}
