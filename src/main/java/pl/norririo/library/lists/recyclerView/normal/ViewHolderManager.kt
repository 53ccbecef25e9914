package pl.norririo.library.lists.recyclerView.normal

import android.view.ViewGroup

/**
 * Makes the rows of a [MultiViewRecyclerAdapter], one kind per view type.
 */
interface ViewHolderManager<T> {

    fun getViewType(position: Int, item: T): Int = 0

    fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<T>
}
