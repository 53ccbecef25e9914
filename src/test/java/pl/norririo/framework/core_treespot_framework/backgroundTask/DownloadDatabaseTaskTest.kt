/*
 * Checks the database update flow against a local ContentServer. The update-time API first reports
 * the server copy as newer than a stored time of zero. DownloadDatabaseTask then replaces the
 * local database with the server's nine items while a planner row survives, and afterwards the
 * server time no longer counts as newer. The base-URL property and the server are both torn down
 * after each test.
 */
package pl.norririo.framework.core_treespot_framework.backgroundTask

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskType
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_treespot_framework.networking.NetworkingModule
import pl.norririo.framework.core_treespot_framework.update.networking.RetrofitUpdateTimeNetworking
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeApi
import pl.norririo.framework.core_treespot_framework.update.networking.UpdateTimeResponse
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.interferer.PlannerInterferer
import pl.norririo.stubs.server.ContentServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadDatabaseTaskTest {

    private val server = ContentServer().start()

    @After
    fun stop() {
        System.clearProperty(AbstractDatabaseManager.BASE_URL_PROPERTY)
        server.stop()
    }

    @Test
    fun updateCheckSeesNewerServerDatabaseAndDownloadReplacesItKeepingThePlanner() {
        // Points database downloads at this test's server.
        System.setProperty(AbstractDatabaseManager.BASE_URL_PROPERTY, server.baseUrl)
        // Database 44 is configured with PlannerInterferer, and the surviving planner row is what
        // this test expects of it.
        val manager = TreespotDatabaseManager.initialize(DatabaseManagerInitializator(
            ApplicationProvider.getApplicationContext(),
            listOf(DatabaseConfiguration(44, "http://app-data.example/", mutableListOf(PlannerInterferer)))
        )) as TreespotDatabaseManager
        manager.createDatabase()
        // Item 201 in the planner must still be there after the download.
        manager.currentDatabase.database.execSQL("INSERT INTO planner (item_id) VALUES (201)")
        // A stored time of epoch zero makes any server time count as newer.
        manager.memory.setUpdateTime(44, Date(0))
        // Closed once the API is made: its module stays loaded otherwise, and the app of a later test would skip it.
        val networking = RetrofitUpdateTimeNetworking(koinApplication { modules(NetworkingModule()) }.run { koin.get<UpdateTimeApi>().also { close() } })

        val check = networking.getUpdateTime(44) as UpdateTimeResponse.Success
        assertTrue(check.isNewerThan(manager.memory.getUpdateTime(44)))

        val task = object : ServiceTask { override val key = "updateDatabaseTask"; override val type = TaskType.DATABASE }
        // Runs inline, so the queries below see the replaced database. Any reported error fails
        // the test through AssertionError.
        DownloadDatabaseTask(task, manager).execute({}, { throw AssertionError(it) })

        val database = manager.currentDatabase.database
        // Nine rows come from the server's copy.
        database.rawQuery("SELECT COUNT(*) FROM item", null).use { it.moveToFirst(); assertEquals(9, it.getInt(0)) }
        database.rawQuery("SELECT item_id FROM planner", null).use { it.moveToFirst(); assertEquals(201, it.getInt(0)) }
        // The download stored the server's update time, so the same check now says not newer.
        assertFalse((networking.getUpdateTime(44) as UpdateTimeResponse.Success).isNewerThan(manager.memory.getUpdateTime(44)))
    }
}
