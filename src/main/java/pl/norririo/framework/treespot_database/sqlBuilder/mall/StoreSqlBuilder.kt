/*
 * Builds store queries by chaining select and join steps. Each with* method adds columns, and the
 * name and description methods first add the translation join, filtered by language. withAll
 * chains all of them and then the contact columns. The filter methods name store columns, and
 * sortByName adds the translation join it needs itself.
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
 * Stores. The opening hours come from StoreOpenTimeSqlBuilder.
 */
class StoreSqlBuilder : BaseSqlBuilder(), CategorizedSqlBuilder {

    private fun select(vararg column: String) = apply { columns.addAll(column) }

    /**
     * This is an inner join, so a store without a translation in the builder's language is left
     * out of any query that selects its name or description or sorts by name.
     */
    private fun joinTranslation() = apply {
        joins.add(InnerJoin("store_translation", "store.id", "store_translation.store_id",
                Where.SimpleWhere("store_translation.lang = ?", language)))
    }

    fun withName() = joinTranslation().select("store_translation.name")

    fun withDescription() = joinTranslation().select("store_translation.description")

    fun withThumbId() = select("store.thumb_id")

    fun withLogo() = select("store.logo")

    fun withLevel() = select("store.level")

    /** 1 while the store has an article (promotion) that has not expired. */
    fun withHasPromotions() = select("EXISTS (SELECT 1 FROM article WHERE article.store_id = store.id " +
            "AND (article.date_expire IS NULL OR article.date_expire > datetime('now', 'localtime'))) AS has_promotions")

    /** 1 when the store opens on Sundays (day 7). */
    fun withSundayOpened() = select("(SELECT day_7_start <> day_7_end AND day_7_start <> 0 AND day_7_end <> 0 " +
            "FROM store_open_time WHERE store_open_time.store_id = store.id) AS sunday_opened")

    /**
     * The chain order sets the column order: name, description, thumb, logo, level,
     * has_promotions, sunday_opened, then the five contact columns.
     */
    fun withAll() = withName().withDescription().withThumbId().withLogo().withLevel().withHasPromotions().withSundayOpened()
            .select("store.address", "store.code", "store.email", "store.website", "store.phone")

    fun filterById(func: ColumnFilter.(String) -> Any) = apply { filter("store.id", func) }

    override fun filterByCategoryId(func: ColumnFilter.(String) -> Any) = apply { filter("store.category_id", func) }

    /**
     * It joins the translation itself, so sorting by name works without calling withName first.
     */
    fun sortByName(func: ColumnSorter.(String) -> SortOption) = joinTranslation().apply { sort("store_translation.name", func) }

    override fun getTableName(): String = "store"

    override fun idColumn(): String = "store.id"
}
