package pl.norririo.library.state

/**
 * The state of loading one item.
 */
sealed class ResponseModel<T> {

    class InProgress<T> : ResponseModel<T>()

    data class Success<T>(val data: T) : ResponseModel<T>() {
        val item: T
            get() = data
    }

    open class Failure<T>(val error: Throwable) : ResponseModel<T>()

    /** The same as [Failure], under the name some callers use. */
    class Error<T>(error: Throwable) : Failure<T>(error)
}
