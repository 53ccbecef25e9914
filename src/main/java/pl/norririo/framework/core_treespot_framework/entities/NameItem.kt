package pl.norririo.framework.core_treespot_framework.entities

/**
 * Something listed by name.
 */
interface NameItem {
    val name: String
}
