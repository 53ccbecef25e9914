/*
 * Coroutine view model whose one-time start takes an optional argument, sending null to the
 * argumentless doStart.
 */
package pl.norririo.library.mvvm.architecture.viewModel

abstract class ArgumentCoroutineViewModel<T> : CoroutineViewModel() {

    private var wasStarted = false

    fun start(argument: T?) {
        if (wasStarted) return

        if (argument == null) {
            doStart()
        } else {
            doStart(argument)
        }

        // Set only after doStart returns, so a doStart that throws leaves the model able to start
        // again.
        wasStarted = true
    }

    abstract override fun doStart()

    protected abstract fun doStart(argument: T)

}
