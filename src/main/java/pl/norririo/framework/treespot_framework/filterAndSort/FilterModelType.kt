/*
 * Closed set of filter kinds, each carrying the data its dialog or picker needs: a category tree,
 * month labels, longest trip distance or duration, or free-form attributes. A when over it can
 * therefore be exhaustive.
 */
package pl.norririo.framework.treespot_framework.filterAndSort

import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.ItemCategoryWithChilds
import pl.norririo.library.units_library.time.Minute

sealed class FilterModelType{
    class CategoryDialog(val categories : List<ItemCategoryWithChilds>) : FilterModelType()
    class MonthDialog(val possibleMonths : List<String>) : FilterModelType()
    class TripDistancePicker(val longestTrip : Int) : FilterModelType()
    class TripDurationPicker(val longestTripDuration : Minute) : FilterModelType()
    class Custom(val customAttributes : Map<String,Any>) : FilterModelType()

}
