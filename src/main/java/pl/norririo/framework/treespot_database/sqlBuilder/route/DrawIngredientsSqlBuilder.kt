package pl.norririo.framework.treespot_database.sqlBuilder.route

import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * Route segments with the colour params (param [TRIP_COLOR_PARAM_ID]) of the trips that run on
 * them: one row per segment, the colours joined by ",". Filters on item columns pick the trips.
 */
class DrawIngredientsSqlBuilder : BaseSqlBuilder() {

    init {
        joins.add(InnerJoin("item", "trip_segment.trip_id", "item.id"))
        joins.add(InnerJoin("item_param", "trip_segment.trip_id", "item_param.item_id",
                Where.SimpleWhere("item_param.param_id = ?", TRIP_COLOR_PARAM_ID.toString())))
        columns.add("GROUP_CONCAT(item_param.value) AS color_params")
    }

    fun withTripIds(tripIds: List<Int>) = apply { addFilterOption(FilterOption.IN("trip_segment.trip_id", tripIds)) }

    override fun getTableName(): String = "trip_segment"

    override fun idColumn(): String = "trip_segment.segment_id"

    companion object {
        const val TRIP_COLOR_PARAM_ID = 1
    }
}
