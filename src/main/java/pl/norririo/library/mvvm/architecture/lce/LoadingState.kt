/*
 * Gives the integer loading state of Lce.Loading its own type, stored as a plain Int.
 */
package pl.norririo.library.mvvm.architecture.lce

@JvmInline
value class LoadingState(
    val loadingState: Int
)
