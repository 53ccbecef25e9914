package pl.norririo.framework.treespot_database.sqlBuilder

import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.sqlBuilderSystem.BaseSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.ColumnFilter
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.ColumnSorter
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.InnerJoin
import pl.norririo.library.sqlbuilder.sqlBuilder.Clauses.Where

/**
 * Items (places, trips, events, articles). Trip and event columns join their table, so they keep
 * only trips or events.
 */
class ItemSqlBuilder : BaseSqlBuilder() {

    private fun select(vararg column: String) = apply { columns.addAll(column) }

    private fun join(join: InnerJoin) = apply { joins.add(join) }

    private fun withTranslation(column: String) =
            join(InnerJoin("item_translation", "item.id", "item_translation.item_id",
                    Where.SimpleWhere("item_translation.lang = ?", language))).select(column)

    private fun joinTrip() = join(InnerJoin("trip", "item.id", "trip.item_id"))

    private fun joinEvent() = join(InnerJoin("event", "item.id", "event.item_id"))

    private val weightEnabled get() = DatabaseApplication.settings.itemWeightEnabled

    fun withName() = withTranslation("item_translation.name")

    fun withType() = select("item.type")

    fun withAddress() = select("item.address")

    fun withHasPhoto() = select("item.has_photo")

    fun withPhotoId() = select("item.photo_id")

    fun withCategoryId() = select("item.category_id")

    fun withWeight() = if (weightEnabled) select("item.weight") else this

    fun withDateModify() = select("item.date_modify")

    /** What lists show: name, type, category, address, position and photo. */
    fun withSimple() = withName().withType().withCategoryId().withAddress().withPhotoId().withHasPhoto()
            .select("item.latitude", "item.longitude")

    /**
     * What a detail screen shows. A trip's attributes come without a join, so other items stay.
     */
    fun withAllForItem() = withSimple().withWeight().withTranslation("item_translation.description")
            .select("item.phone", "item.www", "item.email", "item.date_add", "item.date_modify",
                    "(SELECT distance FROM trip WHERE trip.item_id = item.id) AS distance",
                    "(SELECT duration FROM trip WHERE trip.item_id = item.id) AS duration",
                    "(SELECT difficulty FROM trip WHERE trip.item_id = item.id) AS difficulty")

    fun withTripAttributes() = joinTrip().select("trip.distance", "trip.duration", "trip.difficulty")

    fun withDateStart() = joinEvent().select("event.date_start")

    fun withDateEnd() = joinEvent().select("event.date_end")

    fun withEventAttributes() = withDateStart().withDateEnd()

    /** The longest trip's distance in the last column of every row. */
    fun withMaxTripDistance() = select("(SELECT MAX(distance) FROM trip) AS max_trip_distance")

    /** The longest trip's duration in the last column of every row. */
    fun withMaxTripDuration() = select("(SELECT MAX(duration) FROM trip) AS max_trip_duration")

    fun filterById(func: ColumnFilter.(String) -> Any) = apply { filter("item.id", func) }

    fun filterByType(func: ColumnFilter.(String) -> Any) = apply { filter("item.type", func) }

    fun filterByMainCategoryId(func: ColumnFilter.(String) -> Any) = apply { filter("item.category_id", func) }

    /** Any of the item's categories, the main one included. */
    fun filterByCategoryId(func: ColumnFilter.(String) -> Any) =
            join(InnerJoin("item_category", "item.id", "item_category.item_id")).apply { filter("item_category.category_id", func) }

    fun filterByRecommended(func: ColumnFilter.(String) -> Any) = apply { filter("item.recommended", func) }

    fun filterByEndDate(func: ColumnFilter.(String) -> Any) = joinEvent().apply { filter("event.date_end", func) }

    /** func gets the two-digit month ("01".."12") of the date column. */
    fun filterByMonth(func: (String) -> FilterOption, column: String) =
            apply { filterCreator.addToFilter("strftime('%m', $column)", func) }

    /** Trips made of the given route segments. */
    fun filterBySegmentId(func: ColumnFilter.(String) -> Any) =
            join(InnerJoin("trip_segment", "item.id", "trip_segment.trip_id")).apply { filter("trip_segment.segment_id", func) }

    /** The items connected to an item (its places): func gets the column of that item's id. */
    fun filterByConnectingItemId(func: ColumnFilter.(String) -> Any) =
            join(InnerJoin("item_connection", "item.id", "item_connection.connected_item_id")).apply { filter("item_connection.item_id", func) }

    /** The items an item is connected to (the trips that pass it): func gets the column of its id. */
    fun filterByConnectedItemId(func: ColumnFilter.(String) -> Any) =
            join(InnerJoin("item_connection", "item.id", "item_connection.item_id")).apply { filter("item_connection.connected_item_id", func) }

    /** Only the items in the planner. */
    fun filterByPlanner() = join(InnerJoin("planner", "item.id", "planner.item_id"))

    fun sortByWeight(func: ColumnSorter.(String) -> SortOption) = apply { if (weightEnabled) sort("item.weight", func) }

    fun sortByDateStart(func: ColumnSorter.(String) -> SortOption) = apply { sort("event.date_start", func) }

    override fun getTableName(): String = "item"

    override fun idColumn(): String = "item.id"
}
