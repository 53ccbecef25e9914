package pl.norririo.framework.core_treespot_framework.router.base

import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.treespot.core_framework.router.Router

/**
 * Holds the app's router once built. Blocks posted before that wait for it.
 */
abstract class ControlledRouter {

    private var router: Router? = null

    private val waiting = mutableListOf<(Router) -> Unit>()

    /**
     * Runs block with the router, at once when it exists, else as soon as one is built.
     */
    fun post(block: (Router) -> Unit) {
        val current = synchronized(this) { router ?: null.also { waiting.add(block) } }
        current?.let(block)
    }

    fun createBasicRouter(segments: List<RouteSegment>): Router {
        val created = Router(segments)
        val blocks = synchronized(this) {
            router = created
            waiting.toList().also { waiting.clear() }
        }
        blocks.forEach { it(created) }
        return created
    }

    /**
     * Starts listening for changes that need the router rebuilt.
     */
    abstract fun initListeners()
}
