/*
 * Builds article queries on BaseSqlBuilder. It implements CategorizedSqlBuilder, so code written
 * against that interface can filter articles by category. Methods return the builder so they
 * chain.
 */
package pl.norririo.framework.treespot_database.sqlBuilder.mall

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.framework.core_database.sqlBuilderSystem.CategorizedSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.ColumnFilter
import pl.norririo.library.sqlbuilder.sorter.ColumnSorter
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * The mall's articles (news and promotions).
 */
class ArticleSqlBuilder : BaseSqlBuilder(), CategorizedSqlBuilder {

    /**
     * Adds six columns, three of them from the translation, and the join to it. The inner join
     * drops articles with no translation in the current language.
     */
    fun withAll() = apply {
        columns.addAll(listOf("article.thumb_id", "article_translation.title", "article_translation.content",
                "article.date_add", "article.date_publish", "article.date_expire"))
        joins.add(InnerJoin("article_translation", "article.id", "article_translation.article_id",
                Where.SimpleWhere("article_translation.lang = ?", language)))
    }

    fun filterById(func: ColumnFilter.(String) -> Any) = apply { filter("article.id", func) }

    /**
     * The category is a column of article itself, so no join is needed and each article appears at
     * most once.
     */
    override fun filterByCategoryId(func: ColumnFilter.(String) -> Any) = apply { filter("article.category_id", func) }

    /**
     * The direction comes from func; the list screen passes descending() so the newest are first.
     */
    fun sortByDatePublish(func: ColumnSorter.(String) -> SortOption) = apply { sort("article.date_publish", func) }

    override fun getTableName(): String = "article"

    override fun idColumn(): String = "article.id"
}
