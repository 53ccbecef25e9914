/*
 * Holds the outcome of tryRequest; catch runs its handler only when something was thrown, skipping
 * coroutine cancellations unless passJobCancellationException is set.
 */
package pl.norririo.library.mvvm.architecture.error

class OngoingRequest(
    private val throwable: Throwable?,
    private val passJobCancellationException: Boolean
){

    infix fun catch(lambda: (requestFailure: RequestFailure) -> Unit) {
        if(throwable != null) {
            val requestFailure = RequestFailure(throwable)
            if(!requestFailure.coroutineCancellation || passJobCancellationException)
                lambda(requestFailure)
        }
    }
}
