/*
 * Lifecycle owner whose lifecycle is already started, so LiveData observers bound to it are
 * active.
 */
package pl.norririo.library.mvvm.architecture.owner

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class FakeLifecycleOwner : LifecycleOwner {

    /**
     * Each call builds a new registry, so repeated calls return different Lifecycle instances.
     */
    override fun getLifecycle(): Lifecycle =
        LifecycleRegistry(this).apply {
            handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            handleLifecycleEvent(Lifecycle.Event.ON_START)
        }
}
