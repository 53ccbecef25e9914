package pl.norririo.framework.treespot_database.types

/**
 * The values of item.type; they match CategoryType's names.
 */
enum class ItemType {
    PLACE, TRIP, EVENT, ARTICLE
}
