package pl.norririo.framework.core_treespot_framework.filterAndSort

import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * A control of the filter panel that narrows the list; null when it asks for nothing.
 */
interface FilterView {
    fun gatherFilterOptions(): FilterOption?
}
