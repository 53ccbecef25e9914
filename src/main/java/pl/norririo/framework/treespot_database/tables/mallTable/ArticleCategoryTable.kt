/*
 * Holds the qualified column name of the article category's translated name.
 */
package pl.norririo.framework.treespot_database.tables.mallTable

object ArticleCategoryTable {
    object Translation {
        const val NAME = "article_category_translation.name"
    }
}
