/*
 * Assigns a LiveData value from suspending code by switching to the main dispatcher, where
 * setValue must run.
 */
package pl.norririo.library.mvvm.architecture.liveData

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider

suspend fun <T> MutableLiveData<T>.suspendSet(newValue: T) {
    withContext(DispatcherProvider.main) {
        value = newValue
    }
}
