/*
 * Splash screen that hands background work to BackgroundTaskService and then opens IntroActivity.
 * When the screen comes to the foreground it asks the view model to check the database, and the
 * tasks the view model reports back are packed into a Bundle and sent to the service.
 * initStartTasks adds the one-time GPX load, starts the service and then suspends for five
 * seconds.
 */
package pl.norririo.treespot.luzyce_bory.splash

import android.content.Intent
import android.os.Bundle
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.splash.AbstractSplashActivity
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.luzyce_bory.R
import pl.norririo.treespot.luzyce_bory.intro.IntroActivity
import pl.norririo.treespot.luzyce_bory.service.BackgroundTaskService

class SplashActivity : AbstractSplashActivity() {

    /**
     * Pause in milliseconds passed to delayFor at the end of initStartTasks.
     */
    val WAITMILLISECONDS: Int = 5000

    override val layoutId: Int = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splashViewModel.setOnNewTasksResponse { tasks ->
            val bundle = Bundle()
            // Each pair becomes one task entry, keyed by its first element.
            tasks.map { bundle.putServiceTask(it.first, it.second) }
            BackgroundTaskService.start(this, bundle)
        }
    }


    override fun onEnterForeground() {
        splashViewModel.checkDatabase()
    }

    override suspend fun initStartTasks(bundle: Bundle) {
        // GPX files are loaded only on the very first run
        if (!ApplicationPreferences().wasFirstTimeRun) {
            bundle.putServiceTask(TreespotTaskConstants.LOAD_GPX_FILES, 120)
            // The flag is set as soon as the task is queued, not when loading finishes.
            ApplicationPreferences().wasFirstTimeRun = true
        }
        BackgroundTaskService.start(this, bundle)
        delayFor(WAITMILLISECONDS)
    }

    override fun onFinished(extras: Bundle?) {
        startWithDefaultAnimation(Intent(this, IntroActivity::class.java))
    }
}
