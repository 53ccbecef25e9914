package pl.norririo.treespot.luzyce_bory

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.stubs.server.ContentServer
import pl.norririo.treespot.application_basic.ListsContent

/**
 * The host's part of running the app in Robolectric: the content server stand-in, the main looper
 * in steps of simulated and real time, the services the app starts, screenshots.
 */
object AppHost {

    var log: (String) -> Unit = {}

    /**
     * The content server of this sandbox's tests, with the app's base URL pointed at it (the app's
     * picture URLs keep the base they were first made with).
     */
    fun startContentServer(): ContentServer = ListsContent.server.also {
        System.setProperty(AbstractDatabaseManager.BASE_URL_PROPERTY, it.baseUrl)
        log("content server at ${it.baseUrl}")
    }

    fun <A : Activity> open(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<A>
        log("screen: ${activityClass.simpleName}")
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /**
     * Runs the app until() holds or the time is up; false when it is up.
     */
    fun run(app: Application, seconds: Int = 30, until: () -> Boolean): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(seconds * STEPS_PER_SECOND) {
            looper.idleFor(Duration.ofMillis(1000L / STEPS_PER_SECOND))
            Thread.sleep(REAL_STEP_MS)
            shadowOf(app).nextStartedService?.let { startService(it) }
            if (until()) return true
        }
        return false
    }

    /**
     * Runs the app until it starts another screen; null when it starts none.
     */
    fun runUntilNextScreen(app: Application, seconds: Int = 30): Intent? {
        var next: Intent? = null
        run(app, seconds) { shadowOf(app).nextStartedActivity?.also { next = it } != null }
        return next
    }

    /**
     * Runs the app until the background task service is idle; false when the time is up first.
     */
    fun runUntilServicesIdle(app: Application): Boolean = run(app) {
        var idle = false
        TaskEmitter.BackgroundTaskEmitter.observeService { idle = it == TaskServiceState.IDLE }.dispose()
        idle
    }

    private val services = mutableMapOf<String, ServiceController<Service>>()

    /**
     * As Android does: a running service gets the new start command, a stopped one is made anew.
     */
    private fun startService(intent: Intent) {
        log("service: ${intent.component?.shortClassName} ${intent.extras?.keySet()?.sorted()}")
        val name = intent.component!!.className
        val running = services[name]?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
        @Suppress("UNCHECKED_CAST")
        val service = running?.withIntent(intent)
            ?: Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().also { services[name] = it }
        service.startCommand(0, ++startId)
    }

    private var startId = 0

    fun shoot(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        log("screenshot: $file")
    }

    private const val STEPS_PER_SECOND = 10
    private const val REAL_STEP_MS = 20L
}
