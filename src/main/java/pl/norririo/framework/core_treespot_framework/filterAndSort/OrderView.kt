package pl.norririo.framework.core_treespot_framework.filterAndSort

/**
 * A control of the filter panel that picks the order of the sort.
 */
interface OrderView {
    fun isOrderReversed(): Boolean
}
