/*
 * View model that is both a coroutine scope and a lifecycle owner: its coroutines run on the main
 * dispatcher under one job, and its lifecycle is started when it is built. Clearing it cancels
 * that job and destroys the lifecycle.
 */
package pl.norririo.library.mvvm.architecture.viewModel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import pl.norririo.coroutinedispatchers.DispatcherProvider

abstract class CoroutineViewModel : ViewModel(), CoroutineScope, LifecycleOwner {

    private val job = Job()
    /**
     * Cancelling job cancels every coroutine launched in this scope.
     */
    override val coroutineContext = job + DispatcherProvider.main
    private val lifeRegistry = LifecycleRegistry(this)

    init {
        // Starting here lets LiveData observed with this model as owner deliver values right away.
        lifeRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifeRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun getLifecycle(): LifecycleRegistry = lifeRegistry

    private var wasStarted = false

    /**
     * Only the first call runs [doStart].
     */
    fun start() {
        if (wasStarted) return
        doStart()
        wasStarted = true
    }

    protected abstract fun doStart()

    override fun onCleared() {
        job.cancel()

        // Reaching DESTROYED removes the LiveData observers bound to this owner.
        lifeRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

        super.onCleared()
    }
}
