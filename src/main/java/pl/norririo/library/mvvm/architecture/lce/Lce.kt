/*
 * Represents one request as loading, delivered content or a failure whose message defaults to
 * RequestFailure's user-friendly text.
 */
package pl.norririo.library.mvvm.architecture.lce

import pl.norririo.library.mvvm.architecture.error.RequestFailure

sealed class Lce<T> {

    class Loading<T>(val loadingState: LoadingState = LoadingState(-1)) : Lce<T>()

    class Content<T>(val content: T) : Lce<T>()
    class Error<T>(val failure: Throwable, val message: String = RequestFailure(failure).userFriendlyMessage) : Lce<T>()


}
