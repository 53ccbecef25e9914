/*
 * Observe helpers that take a plain lambda with a lifecycle owner.
 */
package pl.norririo.library.mvvm.architecture.liveData

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun <T> LiveData<T>.observeSkipNull(
    lifecycleOwner: LifecycleOwner,
    onValue: (T) -> Unit
) =
    observe(lifecycleOwner, Observer {
        // Null values, including a source explicitly set to null, never reach onValue.
        if (it != null) onValue(it)
    })

fun <T> LiveData<T>.observe(
    lifecycleOwner: LifecycleOwner,
    onValue: (T) -> Unit
) = observe(lifecycleOwner, Observer { onValue(it) })
