/*
 * Binds a place row through its binder, then rebinds the distance with the place's distance
 * string.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View
import android.view.ViewGroup
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder

/**
 * A row of a place list; the row's root is a ViewGroup.
 */
open class BasePlaceViewHolder(itemView: View) : BaseViewHolder<SimpleItem>(itemView) {

    /**
     * Lazy, so the cast to ViewGroup runs on the first bind and throws there if the row's root is
     * not one.
     */
    open val itemBinder: BaseItemBinder<SimpleItem> by lazy { BaseItemBinder<SimpleItem>(itemView as ViewGroup) }

    override fun bind(position: Int, entity: SimpleItem) {
        itemBinder.bind(entity)
        itemBinder.rebindDistanceFromUser(entity.distance)
    }
}
