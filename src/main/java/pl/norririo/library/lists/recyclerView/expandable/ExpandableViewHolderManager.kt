package pl.norririo.library.lists.recyclerView.expandable

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter
import com.bignerdranch.expandablerecyclerview.model.Parent

/**
 * Makes the parent and child rows of an expandable list. The [adapter] that uses it sets itself
 * here, so the rows can tell it what changed.
 */
abstract class ExpandableViewHolderManager<P : Parent<C>, C>(
    protected val layoutInflater: LayoutInflater
) {

    var adapter: ExpandableRecyclerAdapter<P, C, *, *>? = null

    abstract fun createParentViewHolder(viewType: Int, parent: ViewGroup?): BaseParentViewHolder<P, C>

    abstract fun createChildViewHolder(viewType: Int, parent: ViewGroup?): BaseChildViewHolder<P, C>

    abstract fun getParentType(parentPosition: Int, parent: Parent<C>): Int

    abstract fun getChildType(parentPosition: Int, childPosition: Int, child: C): Int
}
