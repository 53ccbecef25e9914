/*
 * Lets a value report which ResponseState a screen should show.
 */
package pl.norririo.library.state

interface ConvertibleToState {
    fun toState(): ResponseState
}
