/*
 * Builds queries over the page table through chainable column choices and a slug filter. Name and
 * content also add an equality filter on page.lang with the builder's language, while images adds
 * no filter.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

class PageSqlBuilder : BaseSqlBuilder()
{
    fun withName(): PageSqlBuilder
    {
        columns.add("page.name")

        filterCreator.addToFilter(FilterOption.EQ("page.lang", language))

        return this
    }

    fun withContent(): PageSqlBuilder
    {
        columns.add("page.content")

        filterCreator.addToFilter(FilterOption.EQ("page.lang", language))

        return this
    }

    fun withImages(): PageSqlBuilder
    {
        columns.add("page.images")

        return this
    }

    fun filterBySlug(func: (String) -> FilterOption): PageSqlBuilder
    {
        // The caller supplies the filter option, and it is registered against the page.slug
        // column.
        filterCreator.addToFilter("page.slug", func)

        return this
    }

    override fun getTableName(): String
    {
        return "page"
    }

    override fun idColumn(): String
    {
        return "page.id"
    }
}
