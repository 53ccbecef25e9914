/*
 * Item kinds, each carrying the string key it is stored under.
 */
package pl.norririo.framework.core_treespot_framework.intro

enum class TreespotItemType(val key: String) {
    EVENT("event"), NEWS("news")
}
