package pl.norririo.treespot.luzyce_bory

import android.app.Activity
import android.app.Application
import android.app.Service
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.io.PrintWriter
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.stubs.server.ContentServer

/**
 * The app's start on this machine (README, "Start"): the content server stand-in on a local port,
 * then the launcher activity of the manifest under its application, each screen run until it hands
 * over to the next one, the services it starts run as Android would. Writes each screen reached to
 * target/screens/ and the log to target/screens/start.log. Not a test: run with -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartRun {

    private val dir = File("target/screens").apply { mkdirs() }
    private val log = PrintWriter(File(dir, "start.log").bufferedWriter(), true)

    @Test
    fun start() {
        ContentServer.log = { log("server: $it") }
        val server = ContentServer().start()
        System.setProperty(AbstractDatabaseManager.BASE_URL_PROPERTY, server.baseUrl)
        log("content server at ${server.baseUrl}")
        val app = ApplicationProvider.getApplicationContext<Application>()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (intent != null && screen < MAX_SCREENS) {
            @Suppress("UNCHECKED_CAST")
            val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            log("screen ${++screen}: ${activityClass.simpleName}")
            intent = runUntilNextScreen(app)
            shoot(activity, "%02d-%s.png".format(screen, activityClass.simpleName))
        }
        log("rests on screen $screen")
        server.stop()
        log.close()
    }

    /**
     * Runs the main looper, in steps of simulated and real time, and the services started meanwhile,
     * until a screen is started or the time is up.
     */
    private fun runUntilNextScreen(app: Application): android.content.Intent? {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(STEPS) {
            looper.idleFor(Duration.ofMillis(STEP_MS))
            Thread.sleep(REAL_STEP_MS)
            shadowOf(app).nextStartedService?.let { startService(it) }
            shadowOf(app).nextStartedActivity?.let { return it }
        }
        return null
    }

    private fun startService(intent: android.content.Intent) {
        log("service: ${intent.component?.shortClassName} ${intent.extras?.keySet()?.sorted()}")
        @Suppress("UNCHECKED_CAST")
        val serviceClass = Class.forName(intent.component!!.className) as Class<Service>
        Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1)
    }

    private fun shoot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(dir, name).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        log("screenshot: target/screens/$name")
    }

    private fun log(line: String) {
        println("[start] $line")
        log.println(line)
    }

    private companion object {
        const val MAX_SCREENS = 5
        const val STEPS = 300
        const val STEP_MS = 100L
        const val REAL_STEP_MS = 20L
    }
}
