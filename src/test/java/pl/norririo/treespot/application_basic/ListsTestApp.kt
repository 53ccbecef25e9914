package pl.norririo.treespot.application_basic

import android.Manifest
import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.io.File
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskType
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.databaseManager.DatabaseUpdateTime
import pl.norririo.framework.core_treespot_framework.backgroundTask.DownloadDatabaseTask
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseFontSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.core_treespot_framework.util.AudioMarkerIcon
import pl.norririo.framework.treespot_database.TestContent
import pl.norririo.framework.treespot_framework.formatter.DefaultValuesFormatter
import pl.norririo.stubs.server.ContentServer
import pl.norririo.treespot.luzyce_bory.AppHost
import rx_fcm.client.PushSettings

/**
 * The application of the list screens' tests, until the app's own compiles: its database
 * settings, no drawer, no router, no push.
 */
class ListsTestApp : BaseTreespotApplication() {
    override val appSettings: AbstractApplicationSettings = object : AbstractApplicationSettings() {
        override val applicationVersion = "1"
        override val fontSettings = object : BaseFontSettings() {
            override val WEB_VIEW_FONT = ""
            override val WEB_VIEW_FONT_SIZE = ""
            override val WEB_VIEW_FONT_PATH = ""
        }
        override val backgroundTaskServiceClass: Class<*> = Service::class.java
        override val valuesFormatter = DefaultValuesFormatter
        override val databaseSettings = TestContent
        override val pushSettings: PushSettings = PushSettings.NoPush
        override val offlineMapsBounds = LatLngBounds(LatLng(51.0, 14.0), LatLng(52.0, 16.0))
        override val baseCameraUpdateIngredients = LatLng(51.4, 15.1) to 6f
        override val placeHolderDrawable = R.drawable.no_photo
        override val introActivityClass: Class<*> = Activity::class.java
        override val menuDefaultDirection = 1
        override val audioMarkerIcon = AudioMarkerIcon.Icon(R.drawable.marker_audio_icon)
        override val defaultPhotoSize = ImageSize.MEDIUM
    }
    override val appFileSettings: FileSettings = TreespotFileSettings
    override val currentControlledRouter = object : ControlledRouter() {
        override fun initListeners() {}
    }
    override fun getCoreInflaterProvider(context: Context) = CoreInflater(context)
    override fun initKoin() = emptyList<Module>()
    override val treespotNavigator = object : ProjectNavigator() {
        override fun invoke(context: Context, tag: String, bundle: Bundle?) {}
        override fun initCustomViews(context: Context, activityView: View, clear: Boolean) {}
    }
}

/**
 * The content server stand-in, whose database the app downloads as its update does.
 */
class ListsContent : ExternalResource() {

    override fun before() = try {
        // The driver registers itself with the class loader of this test's sandbox.
        Class.forName("org.sqlite.JDBC")
        System.setProperty(AbstractDatabaseManager.BASE_URL_PROPERTY, server.baseUrl)
        runBlocking { BaseTreespotApplication.waitUntilAppReady() }
        // The manager outlives an app of an earlier test, with its update times.
        (BaseTreespotApplication.manager.memory as DatabaseUpdateTime).setUpdateTime(TestContent.databaseConfigurations[0].databaseId, Date(0))
        val task = object : ServiceTask {
            override val key = "updateDatabaseTask"
            override val type = TaskType.DATABASE
        }
        DownloadDatabaseTask(task, BaseTreespotApplication.manager).execute({}, { throw AssertionError(it) })
    } catch (e: Throwable) {
        after()
        throw e
    }

    override fun after() {
        stopKoin()
        System.clearProperty(AbstractDatabaseManager.BASE_URL_PROPERTY)
    }

    companion object {
        /** One server for the sandbox's tests: the app's picture URLs keep the base they were first made with. */
        val server by lazy { ContentServer().start() }
    }
}

inline fun <reified T : Activity> startScreen(extras: Bundle): T =
    Robolectric.buildActivity(T::class.java, Intent(ApplicationProvider.getApplicationContext(), T::class.java).putExtras(extras))
        .setup().get().also { idle() }

/** Runs the main looper while background work (queries, pictures) posts to it. */
fun idle() = repeat(10) {
    Thread.sleep(50)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
}

/** Location on, with its permission granted; before the screen starts. */
fun grantLocation() {
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
}

/** The user's location fix, told to the screens that observe it. */
fun moveUserTo(latitude: Double, longitude: Double) {
    val locationManager = ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    })
    idle()
}

/** The texts of the view of [id] in each row shown. */
fun RecyclerView.texts(id: Int): List<String> =
    (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

/** Draws the screen to target/screens/lists-[name].png. */
fun Activity.shoot(name: String) = AppHost.shoot(this, File("target/screens/lists-$name.png"))
