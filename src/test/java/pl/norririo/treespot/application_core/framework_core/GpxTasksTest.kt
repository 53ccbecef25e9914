/*
 * Exercises the GPX track tasks against a local content server, with the static application state
 * wired by hand. The setup gives database settings with a GPX router, creates the database, resets
 * its update time to the epoch and runs a database download. Track files are then loaded,
 * refreshed from the server, kept on a failed download and turned into the router. A later
 * database switch must bring a service that builds the router again. The base URL system property,
 * ContentServer.log and the BaseTreespotApplication fields are shared global state, so their setup
 * order matters and the property is cleared afterwards.
 */
package pl.norririo.treespot.application_core.framework_core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.DatabaseInitializator
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_treespot_framework.backgroundTask.DownloadDatabaseTask
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.framework.treespot_framework.router.ControlledRouterImpl
import pl.norririo.framework.treespot_framework.router.RouterInitializationService
import pl.norririo.stubs.server.ContentServer
import pl.norririo.treespot.core_framework.router.Router

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GpxTasksTest {

    /**
     * The server starts when the test instance is made, so each test method gets its own server,
     * which stop() shuts down.
     */
    private val server = ContentServer().start()

    @After
    fun stop() {
        // Clearing the base URL keeps later tests in the same JVM from reaching a stopped server.
        System.clearProperty(AbstractDatabaseManager.BASE_URL_PROPERTY)
        server.stop()
    }

    @Test
    fun gpxTasksUnpackOnceDownloadNewerTracksAndBuildTheRouterAgainOnADatabaseSwitch() {
        val tracks = mutableListOf<String>()
        // Only server log lines that mention a track are kept, so the track downloads can be
        // counted.
        ContentServer.log = { if ("track" in it) tracks.add(it) }
        System.setProperty(AbstractDatabaseManager.BASE_URL_PROPERTY, server.baseUrl)
        val app = ApplicationProvider.getApplicationContext<Application>()
        // 44 is the database id, and the same id keys the update time reset below.
        val configuration = DatabaseConfiguration(44, "http://app-data.example/", mutableListOf(PlannerInterferer))
        DatabaseApplication.initialize(DatabaseInitializator(app, object : AbstractDatabaseSettings() {
            override val routerSettings = object : AbstractRouterSettings() {
                override val routerType = RouterType.GPX
                override val segmentColorParamId = 1
                override val defaultColorParamsJson = "[]"
                override val selectedTripWidth = 1f
                override val selectedTripColor = 0
            }
            override val databaseManager = TreespotDatabaseManager
            override val databaseConfigurations = listOf(configuration)
        }))
        BaseTreespotApplication.application = app
        BaseTreespotApplication.controlledRouter = ControlledRouterImpl()
        val manager = TreespotDatabaseManager.initialize(DatabaseManagerInitializator(app, listOf(configuration))) as TreespotDatabaseManager
        BaseTreespotApplication.manager = manager
        manager.createDatabase()
        // An epoch update time makes the stored database the oldest possible before the download
        // task runs.
        manager.memory.setUpdateTime(44, Date(0))
        DownloadDatabaseTask(TreespotTaskConstants.UPDATE_DATABASE_TASK, manager).execute({}, {})
        val gpx = File(app.filesDir, "gpx")

        GpxFixLoadGpxTask().execute({}, {})
        // Track files are named by item id and timestamp, and the first load leaves one file for
        // each of trips 201 and 202.
        assertEquals(setOf("201_20240301120000.gpx", "202_20240420093000.gpx"), gpx.list()!!.toSet())
        GpxFixDownloadGpxTask(manager, manager.currentDatabase).execute({}, {})
        GpxFixLoadGpxTask().execute({}, {})
        assertEquals(setOf("201_20240510120000.gpx", "202_20240420093000.gpx"), gpx.list()!!.toSet())
        // Only track 201 is requested and replaced by its newer file, while 202 keeps its file and
        // is not fetched.
        assertEquals(listOf("GET /trip/track/201 -> 200"), tracks)
        // A failed request leaves no empty file under the name of a newer track
        System.setProperty(AbstractDatabaseManager.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        GpxFixGpxDownloader.download(202, Date())
        assertEquals(setOf("201_20240510120000.gpx", "202_20240420093000.gpx"), gpx.list()!!.toSet())
        System.setProperty(AbstractDatabaseManager.BASE_URL_PROPERTY, server.baseUrl)

        GpxFixCreateRouterTask(manager.currentDatabase).execute({}, {})
        var router: Router? = null
        BaseTreespotApplication.controlledRouter.post { router = it }
        // The router is read through post and asserted on the next line, so this expects post to
        // hand over the current router at once.
        assertEquals(setOf(201, 202), router!!.segmentMap.keys)
        // Track 201's segment comes from the newer file downloaded above and must hold 24 points.
        assertEquals(24, router!!.segmentMap.getValue(201).points.size)

        // A database switch starts RouterInitializationService, whose task builds the router again
        BaseTreespotApplication.controlledRouter = ControlledRouterImpl().apply { initListeners() }
        manager.createDatabase()
        val intent = shadowOf(app).nextStartedService
        assertEquals(RouterInitializationService::class.java.name, intent.component!!.className)
        // Robolectric does not run started services by itself, so the queued intent is delivered
        // by hand as start id 1.
        Robolectric.buildService(RouterInitializationService::class.java, intent).create().startCommand(0, 1)
        val rebuilt = CountDownLatch(1)
        // The rebuild may finish after post is called, so the latch waits up to 10 seconds for a
        // router carrying both trips.
        BaseTreespotApplication.controlledRouter.post { if (it.segmentMap.keys == setOf(201, 202)) rebuilt.countDown() }
        assertTrue(rebuilt.await(10, TimeUnit.SECONDS))
    }
}
