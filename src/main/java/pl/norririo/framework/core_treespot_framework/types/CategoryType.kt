package pl.norririo.framework.core_treespot_framework.types

/**
 * The kinds of items and categories; [text] is the value stored in item.type and category.type.
 */
enum class CategoryType {
    PLACE, TRIP, EVENT, ARTICLE;

    val text: String
        get() = name

    companion object {
        /** An unknown or empty text reads as PLACE. */
        fun fromString(text: String): CategoryType = values().firstOrNull { it.text == text } ?: PLACE
    }
}
