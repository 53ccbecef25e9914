/*
 * Exposes replaceable IO, main and default coroutine interceptors, initialised to the matching
 * kotlinx Dispatchers.
 */
package pl.norririo.coroutinedispatchers

import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.Dispatchers

object DispatcherProvider {
    var IO: ContinuationInterceptor = Dispatchers.IO
    var main: ContinuationInterceptor = Dispatchers.Main
    var default: ContinuationInterceptor = Dispatchers.Default
}
