/*
 * Inline wrapper that classifies a caught error: an unknown host or NoInternetException means no
 * connection, and CancellationException means coroutine cancellation.
 */
package pl.norririo.library.mvvm.architecture.error

import java.net.UnknownHostException
import java.util.concurrent.CancellationException

@JvmInline
value class RequestFailure(
    val error: Throwable
){

    val userFriendlyMessage: String
        get() = getMessage(error)

    val noInternetConnection: Boolean
        get() = error is UnknownHostException || error is NoInternetException

    val coroutineCancellation: Boolean
        get() = error is CancellationException

    private fun getMessage(e: Throwable): String {
        // Every read of userFriendlyMessage prints the stack trace again.
        e.printStackTrace()
        return when(e){
            is UnknownHostException -> "No internet connection"
            else -> "Error occured"
        }
    }
}
