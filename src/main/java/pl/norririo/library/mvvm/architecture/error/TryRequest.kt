/*
 * Runs the lambda at once, captures any Throwable, and wraps it in an OngoingRequest for a later
 * catch.
 */
package pl.norririo.library.mvvm.architecture.error

inline fun tryRequest(
    passJobCancellationException: Boolean = false,
    lambda: () -> Unit
): OngoingRequest = OngoingRequest(
    throwable = try {
        lambda()
        null
    } catch (throwable: Throwable) {
        throwable
    },
    passJobCancellationException = passJobCancellationException
)
