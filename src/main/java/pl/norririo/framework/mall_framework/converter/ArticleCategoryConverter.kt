/*
 * Copies one cursor row onto an ArticleCategory. createInstance builds the entity from its id, and
 * getColumns names the qualified columns to read. convert reads the slot in getIndexes() at the
 * same position as each column in that list, so both must stay in the same order. Any slot equal
 * to -1 is skipped, and its property keeps its value.
 */
package pl.norririo.framework.mall_framework.converter

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.mall_framework.entity.ArticleCategory
import pl.norririo.framework.treespot_database.tables.mallTable.ArticleCategoryTable

class ArticleCategoryConverter: ConverterImpl<ArticleCategory>(){
    override fun createInstance(id: Int)= ArticleCategory(id)


    override fun getColumns() = mutableListOf(
        "article_category.parent_id",
        "article_category.icon",
        "article_category.bg_image",
        ArticleCategoryTable.Translation.NAME
    )

    /**
     * with(entity) yields its last expression, 4, which is the number of columns in getColumns. It
     * must change whenever a column is added or removed.
     */
    override fun convert(cursor: Cursor, entity: ArticleCategory) = with(entity) {
        getIndexes()[0].let {
            if(it != -1){
                parentId = cursor.getInt(it)
            }
        }
        getIndexes()[1].let {
            if(it != -1){
                icon = cursor.getNullableString(it)
            }
        }
        getIndexes()[2].let {
            if(it != -1){
                bg_image = cursor.getNullableString(it)
            }
        }
        getIndexes()[3].let {
            if(it != -1){
                // The name stays nullable here, unlike the Article text fields, which default to
                // an empty string.
                name = cursor.getNullableString(it)
            }
        }
        4
    }
}
