/*
 * The qualified column of the store category's translated title, used by StoreCategorySqlBuilder.
 */
package pl.norririo.framework.treespot_database.tables.mallTable

object StoreCategoryTable {
    object Translation {
        const val TITLE = "store_category_translation.title"
    }
}
