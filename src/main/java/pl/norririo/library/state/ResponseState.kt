package pl.norririo.library.state

/**
 * What a screen shows for its data.
 */
sealed class ResponseState {

    object LOADING : ResponseState()

    object EMPTY : ResponseState()

    object SUCCESS : ResponseState()

    data class FAILURE(val message: String?) : ResponseState()
}
