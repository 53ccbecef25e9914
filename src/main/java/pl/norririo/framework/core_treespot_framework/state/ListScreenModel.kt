/*
 * Models a list screen's loading lifecycle as in progress, loaded or failed, and maps each case to
 * a ResponseState through toState.
 */
package pl.norririo.framework.core_treespot_framework.state

import pl.norririo.library.state.ConvertibleToState
import pl.norririo.library.state.ResponseState

sealed class ListScreenModel<T>: ConvertibleToState {

    class InProgress<T> : ListScreenModel<T>()

    data class Loaded<T>(
        val data: List<T>
    ) : ListScreenModel<T>()

    data class Failure<T>(
        val error: Throwable
    ) : ListScreenModel<T>() {

        /**
         * Each Failure prints its stack trace and message as soon as it is constructed.
         */
        init {
            error.printStackTrace()
            println("ERROR OCCURED! $error")
        }
    }

    override fun toState(): ResponseState {
        return when (this) {
            is InProgress -> ResponseState.LOADING
            is Loaded -> {
                // A loaded but empty list maps to EMPTY, not SUCCESS, so the screen can tell the
                // two apart.
                if (data.isEmpty()) {
                    ResponseState.EMPTY
                } else {
                    ResponseState.SUCCESS
                }
            }
            is Failure -> {
                ResponseState.FAILURE(error.localizedMessage)
            }
        }
    }
}
