package pl.norririo.framework.core_treespot_framework.database

/**
 * The kinds of content database a treespot app can have; each brings its own service tasks.
 */
enum class TreespotDatabase {
    NORMAL,
    QUEST,
    PUBLIC_TRANSPORT
}
