/*
 * Runs a NotificationExecuteBackgroundTaskService under Robolectric with three recording tasks, of
 * which the start Intent names two. The test watches the states the service publishes on
 * BackgroundTaskEmitter. It checks that only named tasks run, heavier first, and that the service
 * shows a foreground notification and stops itself. It also checks that, with no network, the
 * network task ends in an ERROR with code 503 while the others still run.
 */
package pl.norririo.framework.core.taskSystem

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.TaskServiceTest.Tasks.DOWNLOAD_GPX_TASK
import pl.norririo.framework.core.taskSystem.TaskServiceTest.Tasks.LOAD_GPX_FILES
import pl.norririo.framework.core.taskSystem.TaskServiceTest.Tasks.UPDATE_DATABASE_TASK

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskServiceTest {

    enum class Tasks(override val key: String, override val type: TaskType) : ServiceTask {
        LOAD_GPX_FILES("loadGpxFiles", TaskType.MAP), UPDATE_DATABASE_TASK("updateDatabaseTask", TaskType.DATABASE),
        DOWNLOAD_GPX_TASK("downloadGpxTask", TaskType.MAP)
    }

    /**
     * Each run appends its key to runs and reports progress 50. needsNetwork is passed as the
     * fourth constructor argument.
     */
    class Recording(task: ServiceTask, needsNetwork: Boolean) : BackgroundTask(task, false, true, needsNetwork) {
        override fun doExecute(receiver: (TaskState) -> Unit, errorReceiver: (TaskServiceState.ERROR) -> Unit) {
            runs.add(serviceTask.key)
            receiver(TaskState(serviceTask.key, 50))
        }
    }

    class TestService : NotificationExecuteBackgroundTaskService() {
        override val channelName = "Aktualizacje"
        override val UPDATE_NOTIFICATION_ID = 1
        override val notificationProvider = { id: String ->
            NotificationCompat.Builder(this, id).setSmallIcon(android.R.drawable.stat_sys_download)
        }
        override val emitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter
        /**
         * All three tasks are offered, but DOWNLOAD_GPX_TASK is absent from the Intent bundle and
         * never shows up in runs.
         */
        override fun loadTaskList(extras: Bundle) =
            listOf(Recording(LOAD_GPX_FILES, false), Recording(UPDATE_DATABASE_TASK, true), Recording(DOWNLOAD_GPX_TASK, false))
    }

    /** Starts the service from its Intent and returns the states it reported until IDLE. */
    private fun run(): Pair<TestService, List<TaskServiceState>> {
        val states = mutableListOf<TaskServiceState>()
        val done = CountDownLatch(1)
        // Subscribes before the service is built, so no state is missed. The list is locked
        // because states can arrive off the test thread.
        val observing = TaskEmitter.BackgroundTaskEmitter.observeService { state ->
            synchronized(states) { states.add(state) }
            // An IDLE before any WORKING state is ignored, and only an IDLE after work releases
            // the latch.
            if (state == TaskServiceState.IDLE && states.any { it is TaskServiceState.WORKING }) done.countDown()
        }
        // The weights 10 and 80 rank UPDATE_DATABASE_TASK before LOAD_GPX_FILES in both runs and
        // the WORKING task list.
        val bundle = Bundle().putServiceTask(LOAD_GPX_FILES, 10).putServiceTask(UPDATE_DATABASE_TASK, 80)
        val context = ApplicationProvider.getApplicationContext<Context>()
        val service = Robolectric.buildService(TestService::class.java, IntentFactory.createWithBundle(context, TestService::class.java, bundle))
            .create().startCommand(0, 1).get()
        // A timeout after 10 seconds fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        observing.dispose()
        return service to states
    }

    @Test
    fun runsNamedTasksHeaviestFirstWithNotificationThenStops() {
        runs.clear()
        val (service, states) = run()
        assertEquals(listOf("updateDatabaseTask", "loadGpxFiles"), runs)
        assertEquals(listOf(UPDATE_DATABASE_TASK, LOAD_GPX_FILES), (states.first { it is TaskServiceState.WORKING } as TaskServiceState.WORKING).tasks)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // IDLE is pushed just before the service stops itself
        repeat(100) { if (!shadowOf(service).isStoppedBySelf) Thread.sleep(20) }
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun withoutNetworkTheNetworkTaskEndsInErrorAndTheOthersRun() {
        runs.clear()
        val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        // With no active network, the task built with needsNetwork=true is reported as an ERROR
        // instead of running.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val (_, states) = run()
        assertEquals(listOf("loadGpxFiles"), runs)
        assertEquals(503, states.filterIsInstance<TaskServiceState.ERROR>().single().code)
    }

    companion object {
        /**
         * Shared by all Recording instances and cleared at the start of each test. It is a
         * synchronized list since tasks may append from a worker thread.
         */
        val runs: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
    }
}
