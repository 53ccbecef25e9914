package pl.norririo.treespot.luzyce_bory

import android.app.Activity
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.io.PrintWriter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.stubs.server.ContentServer

/**
 * The app's start on this machine (README, "Start"): the content server stand-in, then the
 * launcher activity of the manifest under its application, each screen run until it hands over to
 * the next one. Writes each screen reached and start.log to target/screens/. Not a test: run it
 * with -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartRun {

    @Test
    fun start() {
        val dir = File("target/screens").apply { mkdirs() }
        PrintWriter(File(dir, "start.log").bufferedWriter(), true).use { log ->
            AppHost.log = { println("[start] $it"); log.println(it) }
            ContentServer.log = { AppHost.log("server: $it") }
            val server = AppHost.startContentServer()
            TaskEmitter.BackgroundTaskEmitter.observeService { AppHost.log("tasks: $it") }
            val app = ApplicationProvider.getApplicationContext<Application>()
            var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            var screen = 0
            while (intent != null && screen < MAX_SCREENS) {
                val activity = AppHost.open<Activity>(intent)
                intent = AppHost.runUntilNextScreen(app)
                AppHost.shoot(activity, File(dir, "%02d-%s.png".format(++screen, activity.javaClass.simpleName)))
            }
            AppHost.log("rests on screen $screen")
            server.stop()
        }
    }

    private companion object {
        const val MAX_SCREENS = 5
    }
}
