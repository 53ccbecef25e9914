package pl.norririo.framework.core_treespot_framework.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider

/**
 * The first screen: once the application is ready it lets the subclass start the background tasks,
 * the normal start tasks already in their bundle, and wait, then hands over to the next screen.
 */
abstract class AbstractSplashActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    abstract val layoutId: Int

    val splashViewModel: SplashViewModel by viewModel()

    private val serviceTaskProvider: ServiceTaskProvider by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        KillDetector.markStarted()
        setContentView(layoutId)
        launch {
            BaseTreespotApplication.waitUntilAppReady()
            onEnterForeground()
            val bundle = Bundle()
            serviceTaskProvider.getAllServiceTasks().forEach { bundle.putServiceTask(it.first, it.second) }
            initStartTasks(bundle)
            onFinished(intent.extras)
            finish()
        }
    }

    /**
     * Runs once the application is ready, before the start tasks.
     */
    open fun onEnterForeground() {}

    abstract suspend fun initStartTasks(bundle: Bundle)

    suspend fun delayFor(milliseconds: Int) = delay(milliseconds.toLong())

    abstract fun onFinished(extras: Bundle?)

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
