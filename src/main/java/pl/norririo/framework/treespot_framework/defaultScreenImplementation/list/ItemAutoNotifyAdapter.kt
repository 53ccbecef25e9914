package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import pl.norririo.library.lists.recyclerView.normal.AutoNotifyRecyclerAdapter
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem

/**
 * A list of items in which an item stays the same row when its fields change (its distance from
 * the user, say), so the row is redrawn rather than replaced.
 */
open class ItemAutoNotifyAdapter<T : AbstractSimpleItem>(viewHolderManager: ViewHolderManager<T>) :
    AutoNotifyRecyclerAdapter<T>(viewHolderManager) {

    override fun isSameItem(old: T, new: T): Boolean = old.id == new.id
}
