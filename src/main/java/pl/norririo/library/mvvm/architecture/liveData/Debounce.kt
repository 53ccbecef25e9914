/*
 * Delays a LiveData's values so that only the last value of a burst reaches the returned LiveData,
 * posted from a coroutine in the given scope.
 */
package pl.norririo.library.mvvm.architecture.liveData

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.library.units_library.time.Millisecond

fun <T> LiveData<T>.debounce(
    coroutineScope: CoroutineScope,
    millis: Millisecond = Millisecond(100)
): LiveData<T> {
    val data = MediatorLiveData<T>()
    var debounceJob: Job? = null
    // The coroutine posts whatever is stored here when it wakes.
    var lastValue: T? = null

    // Each new value restarts the delay; only the latest one is posted.
    data.addSource(this) {
        // With 100 ms, values at 0, 50 and 120 ms give only the 120 ms value, at 220 ms.
        debounceJob?.cancel()
        lastValue = it
        debounceJob = coroutineScope.launch(DispatcherProvider.default) {
            delay(millis.value)
            data.postValue(lastValue)
        }
    }

    return data
}
