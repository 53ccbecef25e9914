/*
 * Fills an Article from a cursor row. Slots 0 to 5 of getIndexes() are read in the order that
 * getColumns lists them. A slot of -1 leaves that property as it was. Text columns become non-null
 * strings, and the three date columns are read with the getDate extension.
 */
package pl.norririo.framework.mall_framework.converter

import android.database.Cursor
import pl.norririo.framework.core_database.converterSystem.ConverterImpl
import pl.norririo.framework.core_database.extensions.getDate
import pl.norririo.framework.core_database.extensions.getNullableString
import pl.norririo.framework.mall_framework.entity.Article

class ArticleConverter : ConverterImpl<Article>() {
    override fun createInstance(id: Int) = Article(id)

    override fun getColumns() = mutableListOf(
        "article.thumb_id",
        "article_translation.title",
        "article_translation.content",
        "article.date_add",
        "article.date_publish",
        "article.date_expire"
    )

    override fun convert(cursor: Cursor, entity: Article) = with(entity) {
        getIndexes()[0].let {
            if (it != -1) {
                thumbId = cursor.getInt(it)
            }
        }
        getIndexes()[1].let {
            if (it != -1) {
                // A SQL NULL title is stored as "" so the property is never set to null. The same
                // happens for content below.
                title = cursor.getNullableString(it) ?: ""
            }
        }
        getIndexes()[2].let {
            if (it != -1) {
                content = cursor.getNullableString(it) ?: ""
            }
        }
        getIndexes()[3].let {
            if (it != -1) {
                // Each of dateAdd, datePublish and dateExpire is read independently. A missing one
                // does not stop the others from being set.
                dateAdd = cursor.getDate(it)
            }
        }
        getIndexes()[4].let {
            if (it != -1) {
                datePublish = cursor.getDate(it)
            }
        }
        getIndexes()[5].let {
            if (it != -1) {
                dateExpire = cursor.getDate(it)
            }
        }
        // This is the result of with(entity) and equals the six columns listed above. Keep the two
        // in step.
        6
    }
}
