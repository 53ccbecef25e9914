/*
 * Displays one place row by binding a SimpleItem through a binder created on first use. The binder
 * gives distance-from-user text the base font colour and trims the name before showing it.
 */
package pl.norririo.treespot.application_basic.screen.place.placeList

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder.BasePlaceViewHolder
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.treespot.application_basic.R

open class PlaceViewHolder(itemView: View) : BasePlaceViewHolder(itemView) {
    override val itemBinder: BaseItemBinder<SimpleItem> by lazy {
        // Casts the row root to ViewGroup, so row_place must have a ViewGroup as its root or the
        // first access throws.
        object : BaseItemBinder<SimpleItem>(itemView as ViewGroup) {
            /**
             * The colour is resolved from DatabaseInterferer.Memory.context rather than the row's
             * own context, so that context must be set before the first bind.
             */
            override var defaultDistanceFromUserTextColor: Int =
                    ContextCompat.getColor(
                            DatabaseInterferer.Memory.context,
                            R.color.baseFontColor
                    )
            override fun setItemName(nameTextView: TextView?, entity: SimpleItem) {
                // Leading and trailing whitespace is removed, so "  Oak " is shown as "Oak".
                nameTextView?.text = entity.name.trim()
            }
        }
    }
}
