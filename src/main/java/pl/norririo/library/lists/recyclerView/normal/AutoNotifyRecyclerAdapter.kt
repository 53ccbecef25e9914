package pl.norririo.library.lists.recyclerView.normal

import androidx.recyclerview.widget.DiffUtil

/**
 * Tells the list only which rows were added, removed, moved or changed when [items] is set, so
 * the list animates them.
 */
open class AutoNotifyRecyclerAdapter<T>(
    viewHolderManager: ViewHolderManager<T>
) : MultiViewRecyclerAdapter<T>(viewHolderManager) {

    /**
     * Whether two values are the same row (its content may differ); by default equal values.
     */
    protected open fun isSameItem(old: T, new: T): Boolean = old == new

    override fun onItemsChanged(old: List<T>, new: List<T>) {
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) =
                isSameItem(old[oldPosition], new[newPosition])
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                old[oldPosition] == new[newPosition]
        }).dispatchUpdatesTo(this)
    }
}
