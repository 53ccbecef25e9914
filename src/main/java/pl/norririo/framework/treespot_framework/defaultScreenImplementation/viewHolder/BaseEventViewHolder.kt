/*
 * Binds an event row through its binder, then rebinds the distance from the user with the event's
 * preformatted string.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.viewHolder

import android.view.View
import pl.norririo.framework.treespot_framework.binder.BaseEventBinder
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.SimpleEvent
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder

/**
 * A row of an event list; the row's root is a ViewGroup.
 */
open class BaseEventViewHolder(itemView: View) : BaseViewHolder<SimpleEvent>(itemView) {

    /**
     * Open so subclasses can supply a binder for their own layout; built on the first bind.
     */
    open val itemBinder: BaseItemBinder<SimpleEvent> by lazy { BaseEventBinder<SimpleEvent>(itemView) }

    override fun bind(position: Int, entity: SimpleEvent) {
        itemBinder.bind(entity)
        itemBinder.rebindDistanceFromUser(entity.stringDistanceFromUser)
    }
}
