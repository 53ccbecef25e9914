package pl.norririo.library.lists.recyclerView.expandable

import android.view.View
import com.bignerdranch.expandablerecyclerview.ParentViewHolder
import com.bignerdranch.expandablerecyclerview.model.Parent

abstract class BaseParentViewHolder<P : Parent<C>, C>(itemView: View) : ParentViewHolder<P, C>(itemView) {

    abstract fun bind(position: Int, parent: P)

    /**
     * Binds a parent that has no children; by default as any other.
     */
    open fun bindEmpty(position: Int, parent: P) = bind(position, parent)
}
