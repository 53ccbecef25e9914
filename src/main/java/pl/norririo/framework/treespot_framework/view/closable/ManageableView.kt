package pl.norririo.framework.treespot_framework.view.closable

/**
 * A panel over the map that opens and closes: the public calls tell [stateChangeListener], the internal ones
 * only show or hide it.
 */
interface ManageableView {

    var stateChangeListener: ((opened: Boolean) -> Unit)?

    fun isOpen(): Boolean

    fun publicOpen()

    fun publicClose()

    fun internalOpen()

    fun internalClose()
}
