/*
 * Builds multimedia queries whose first column is always the title. Which title source is used
 * depends on a setting read once, when the builder is constructed. The remaining methods add
 * columns, an item filter and an ordering.
 */
package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.ColumnFilter
import pl.norririo.library.sqlbuilder.sorter.ColumnSorter
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.LeftJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * Photos, sounds and panoramas, always with their title (translated when the settings say so;
 * empty when there is no translation).
 */
class MultimediaSqlBuilder : BaseSqlBuilder() {

    /**
     * Running in init puts the title column ahead of any column a with- method adds later.
     */
    init {
        if (DatabaseApplication.settings.multimediaTranslationEnabled) {
            columns.add("multimedia_translation.title")
            // The left join keeps media with no translation in the current language, and for those
            // the title column is NULL in the result.
            joins.add(LeftJoin("multimedia_translation", "multimedia.id", "multimedia_translation.multimedia_id",
                    Where.SimpleWhere("multimedia_translation.lang = ?", language)))
        } else {
            // Without translation, the title comes straight from the multimedia row.
            columns.add("multimedia.title")
        }
    }

    fun withType() = apply { columns.add("multimedia.type") }

    fun withAuthor() = apply { columns.add("multimedia.author") }

    /**
     * Selects the owning item's id, the same column filterByItemId tests.
     */
    fun withItemId() = apply { columns.add("multimedia.item_id") }

    fun filterByItemId(func: ColumnFilter.(String) -> Any) = apply { filter("multimedia.item_id", func) }

    /**
     * Orders media by their ordinary column, with the direction chosen by func.
     */
    fun sortByOrdinary(func: ColumnSorter.(String) -> SortOption) = apply { sort("multimedia.ordinary", func) }

    override fun getTableName(): String = "multimedia"

    override fun idColumn(): String = "multimedia.id"
}
