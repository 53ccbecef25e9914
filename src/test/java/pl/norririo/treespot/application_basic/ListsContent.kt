package pl.norririo.treespot.application_basic

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.Duration
import org.junit.rules.ExternalResource
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.stubs.server.ContentServer
import pl.norririo.treespot.luzyce_bory.AppHost

/**
 * The content server stand-in, and the app's own start from its launcher: the services it starts
 * download the content database and the GPX tracks and build the router.
 */
class ListsContent : ExternalResource() {

    override fun before() = try {
        AppHost.startContentServer()
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppHost.open<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        AppHost.runUntilNextScreen(app)
        check(AppHost.runUntilServicesIdle(app))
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
    val app = ApplicationProvider.getApplicationContext<Application>()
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
