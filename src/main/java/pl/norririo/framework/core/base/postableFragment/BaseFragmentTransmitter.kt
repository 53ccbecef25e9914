/*
 * Defers calls on a fragment until it is marked ready. post casts the held fragment to the
 * requested type. While methodExecuted is false it queues the block; after that it runs the block
 * at once. runAndClear replays the queue in order, empties it and sets the flag.
 */
package pl.norririo.framework.core.base.postableFragment

import androidx.fragment.app.Fragment

open class BaseFragmentTransmitter<F : Fragment>(
    var fragment: F?
) {
    var methodExecuted = false
    val fragmentRunnables = mutableListOf<(f: F) -> Unit>()

    // Runs the block at once if the fragment is ready, otherwise queues it until runAndClear
    inline fun <reified T : F> post(noinline block: T.() -> Unit): T? =
        (fragment as? T)?.also {
            // If the fragment is null or of another type, post returns null and drops the block.
            if (methodExecuted.not())
                fragmentRunnables.add(block as F.() -> Unit)
            else block(it)
        }

    fun runAndClear() {
        // With no fragment, the queued blocks are discarded without running.
        fragment?.also { f ->
            fragmentRunnables.forEach {
                it(f)
            }
        }
        clear()
        methodExecuted = true
    }
    internal fun clear() {
        fragmentRunnables.clear()
    }

    fun clearAndDestroy() {
        // methodExecuted is left as it was.
        fragmentRunnables.clear()
        fragment = null
    }
}
