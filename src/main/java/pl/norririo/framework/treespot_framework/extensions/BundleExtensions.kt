/*
 * Extension functions on Bundle that write and read typed arguments under fixed string keys. Each
 * put returns the same Bundle so that calls can be chained, and its matching get must use the same
 * literal key. Missing keys are handled differently by type: lists come back empty and ints come
 * back as 0, or VERTICAL for orientation. Most parcelables come back as null, but getRawSql and
 * getElevationModel throw.
 */
package pl.norririo.framework.treespot_framework.extensions

import android.os.Bundle
import android.widget.LinearLayout
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core_database.updater.models.ElevationModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.entities.SimpleTrip
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

// ========================================
// Category
// ========================================
fun Bundle.putCategoryList(list: @JvmSuppressWildcards List<ItemCategory>): Bundle {
    // putParcelableArrayList needs an ArrayList, so the list is copied into one, and later changes
    // to the caller's list do not reach the Bundle.
    this.putParcelableArrayList("categories", ArrayList(list))
    return this
}

fun Bundle.getCategoryList(): ArrayList<ItemCategory> {
    // A missing key gives a new empty list instead of null.
    return this.getParcelableArrayList("categories") ?: arrayListOf()
}

fun Bundle.putCategory(category: ItemCategory): Bundle {
    this.putParcelable("category", category)
    return this
}

fun Bundle.getCategory(): ItemCategory? {
    return this.getParcelable("category")
}

fun Bundle.putCategoryType(type: CategoryType): Bundle {
    // Only type.text is stored, so getCategoryType depends on CategoryType.fromString turning that
    // text back into the same type.
    this.putString("category_type", type.text)
    return this
}

fun Bundle.getCategoryType(): CategoryType {
    // When the key is absent, an empty string goes to fromString, so the result for that case
    // depends on fromString.
    val type = this.getString("category_type") ?: ""
    return CategoryType.fromString(type)
}

// ========================================
// Items
// ========================================
fun Bundle.putSimpleItem(item: SimpleItem): Bundle {
    this.putParcelable("item", item)
    return this
}

fun Bundle.getSimpleItem(): SimpleItem? {
    return this.getParcelable("item")
}

fun Bundle.putSimpleTrip(item: SimpleTrip): Bundle {
    this.putParcelable("trip", item)
    return this
}

fun Bundle.getSimpleTrip(): SimpleTrip? {
    return this.getParcelable("trip")
}

fun Bundle.putSimpleItems(items: List<AbstractSimpleItem>): Bundle {
    this.putParcelableArrayList("items", ArrayList(items))
    return this
}

fun Bundle.getSimpleItems(): List<AbstractSimpleItem> {
    // A missing key gives an empty list.
    return this.getParcelableArrayList("items") ?: listOf()
}

// ========================================
// Id
// ========================================
fun Bundle.putId(itemId: Int): Bundle {
    this.putInt("object_id", itemId)
    return this
}

fun Bundle.getId(): Int {
    // getInt returns 0 for a missing key, so an id of 0 cannot be told apart from one that was
    // never set. The same holds for the other Int getters here.
    return this.getInt("object_id")
}

fun Bundle.putItemId(itemId: Int): Bundle {
    this.putInt("item_id", itemId)
    return this
}

fun Bundle.getItemId(): Int {
    return this.getInt("item_id")
}

fun Bundle.putPriceSeasonId(itemId: Int): Bundle {
    this.putInt("price_season", itemId)
    return this
}

fun Bundle.getPriceSeasonId(): Int {
    return this.getInt("price_season")
}

fun Bundle.putCinemaId(itemId: Int): Bundle {
    this.putInt("cinema_id", itemId)
    return this
}

fun Bundle.getCinemaId(): Int {
    return this.getInt("cinema_id")
}

fun Bundle.putCategoryId(categoryId: Int): Bundle {
    this.putInt("category_id", categoryId)
    return this
}

// ========================================
// Sql
// ========================================
fun Bundle.putRawSql(sql: RawSql): Bundle {
    this.putParcelable("raw_sql", sql)
    return this
}

fun Bundle.getRawSql(): RawSql {
    // The !! throws a NullPointerException if putRawSql was not called on this Bundle.
    // getTripRawSql returns null instead.
    return this.getParcelable("raw_sql")!!
}

fun Bundle.putTripRawSql(sql: RawSql): Bundle {
    this.putParcelable("trip_raw_sql", sql)
    return this
}

fun Bundle.getTripRawSql(): RawSql? {
    return this.getParcelable("trip_raw_sql")
}

/**
 * Reads the key written by putCategoryId.
 */
fun Bundle.getCategoryId(): Int {
    return this.getInt("category_id")
}

fun Bundle.putIds(ids: @JvmSuppressWildcards List<Int>): Bundle {
    this.putIntegerArrayList("custom_ids", ArrayList(ids))
    return this
}

fun Bundle.putIds(ids: IntArray): Bundle {
    // Both putIds overloads write the same key, so getIds reads either one. The IntArray is boxed
    // to a List<Int> first.
    this.putIntegerArrayList("custom_ids", ArrayList(ids.toList()))
    return this
}

fun Bundle.getIds(): @JvmSuppressWildcards List<Int> {
    return this.getIntegerArrayList("custom_ids") ?: listOf()
}

fun Bundle.putCategoryIds(ids: @JvmSuppressWildcards List<Int>): Bundle {
    this.putIntegerArrayList("category_ids", ArrayList(ids))
    return this
}

fun Bundle.getCategoryIds(): @JvmSuppressWildcards List<Int> {
    return this.getIntegerArrayList("category_ids") ?: listOf()
}

fun Bundle.putListOrientation(orientation: Int): Bundle {
    this.putInt("list_orientation", orientation)
    return this
}

fun Bundle.getListOrientation(): Int {
    // A missing key falls back to LinearLayout.VERTICAL instead of 0.
    return this.getInt("list_orientation", LinearLayout.VERTICAL)
}

fun Bundle.putSlug(slug: String): Bundle {
    this.putString("slug", slug)
    return this
}

fun Bundle.getSlug(): String {
    return this.getString("slug") ?: ""
}

// ========================================
// Map
// ========================================

fun Bundle.putLatLong(position: LatLng, key: String = "position"): Bundle {
    // Callers can give their own key. putNavigationPoints uses this to store two positions side by
    // side.
    this.putParcelable(key, position)
    return this
}

fun Bundle.getLatLong(key: String = "position"): LatLng? {
    return this.getParcelable(key)
}

fun Bundle.putNavigationPoints(positions: Pair<LatLng, LatLng>): Bundle {
    this.putLatLong(positions.first, "start_position")
    this.putLatLong(positions.second, "end_position")
    return this
}

fun Bundle.getNavigationPoints(): Pair<LatLng, LatLng>? {
    val start = this.getLatLong("start_position")
    val end = this.getLatLong("end_position")
    // A pair is returned only when both ends were stored. If only one is present, the result is
    // null.
    return if (start != null && end != null) {
        Pair(start, end)
    } else {
        null
    }
}

fun Bundle.putMapUpdateStrategy(vararg strategy: MapUpdateStrategy): Bundle {
    // Entries are stored by ordinal, so reordering MapUpdateStrategy changes how saved arrays are
    // read back. For example, passing the entries with ordinals 2 and 0 stores [2, 0], keeping the
    // call order.
    this.putIntArray("map_update_strategy", strategy.map { it.ordinal }.toIntArray())
    return this
}

fun Bundle.getMapUpdateStrategy(): List<MapUpdateStrategy>? {
    // A missing key gives null, not an empty list. Otherwise the ordinals are turned back into
    // entries by MapUpdateStrategy.fromIntArray.
    return this.getIntArray("map_update_strategy")?.let { MapUpdateStrategy.fromIntArray(it) }
}

// ========================================
// objects
// ========================================

fun Bundle.putElevationModel(elevationModel: ElevationModel): Bundle {
    this.putParcelable("elevationModel", elevationModel)
    return this
}

fun Bundle.getElevationModel(): ElevationModel {
    // The !! throws if putElevationModel was not called first.
    return this.getParcelable("elevationModel")!!
}
