/*
 * Tests the photo synchronization and its Wi-Fi-only setting. One OfflinePhotoDataProvider
 * combines the item photos, category icons and category markers, and all its cache reads, clears
 * and downloads run on a single background thread, because the image cache must not be used on the
 * main thread. The first test fills the cache with DownloadPhotosTask until the cached size equals
 * the total size, then clears it back to 0. The second puts the device on mobile data with the
 * Wi-Fi-only switch set, and checks the task waits until a Wi-Fi network becomes active.
 */
package pl.norririo.framework.treespot_framework.backgroundTasks

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import pl.norririo.framework.core_treespot_framework.settings.cache.CachedSynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.offlineData.photo.OfflinePhotoDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.CategoryIconsDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.CategoryMarkersDataProvider
import pl.norririo.framework.treespot_framework.settings.offlineDataProviders.photo.TreespotPhotosDataProvider
import pl.norririo.treespot.application_basic.ListsContent

@RunWith(RobolectricTestRunner::class)
class DownloadPhotosTaskTest {

    @get:Rule
    val content = ListsContent()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The cached and total sizes cover all three providers together.
     */
    private val photos = OfflinePhotoDataProvider(context, listOf(
        TreespotPhotosDataProvider(context), CategoryIconsDataProvider(context), CategoryMarkersDataProvider(context)
    ))

    /** The image cache is read and written off the main thread only. */
    private val background = Executors.newSingleThreadExecutor()

    /**
     * Submits the count to the background thread and blocks until it returns.
     */
    private fun cached() = background.submit<Int> { runBlocking { photos.loadCachedFilesSize() } }.get()

    /** Glide's cache outlives the application of an earlier test in the sandbox. */
    @Before
    fun emptyCache() {
        // Clearing goes through the same thread, and get waits until it is done before the test
        // starts.
        background.submit { photos.clear() }.get()
    }

    @Test
    fun synchronizingCachesEveryPhotoIconAndMarkerWhichThePhotosCardCountsAndDeleteEmptiesIt() {
        val total = runBlocking { photos.loadTotalFilesSize() }
        assertTrue(total > 0)
        assertEquals(0, cached())

        // The task also runs on the background thread, so the cached count afterwards sees its
        // writes.
        background.submit { DownloadPhotosTask().execute({}, { throw AssertionError(it) }) }.get()
        assertEquals(total, cached())

        background.submit { photos.clear() }.get()
        assertEquals(0, cached())
    }

    @Test
    fun withTheWifiOnlySwitchOnTheDownloadWaitsForWifi() {
        // Sets the switch that limits downloads to Wi-Fi.
        CachedSynchronizationPreferences().putSynchronizeOverWifi(true)
        // The Wi-Fi radio is on, but the device is online over mobile data.
        @Suppress("DEPRECATION")
        (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = true
        val network = shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Makes a connected network of the given type the active one.
        fun online(type: Int) = network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
        online(ConnectivityManager.TYPE_MOBILE)
        // The task runs on its own executor because it blocks while waiting; on the background
        // thread it would stop cached() from running.
        val download = Executors.newSingleThreadExecutor().submit { DownloadPhotosTask().execute({}, { throw AssertionError(it) }) }
        // After half a second the task must still be waiting and must have cached nothing.
        Thread.sleep(500)
        assertFalse(download.isDone)
        assertEquals(0, cached())

        online(ConnectivityManager.TYPE_WIFI)
        // Once Wi-Fi is active the task has to finish within 30 seconds, and get rethrows any
        // failure from it.
        download.get(30, TimeUnit.SECONDS)
        assertEquals(runBlocking { photos.loadTotalFilesSize() }, cached())
    }
}
