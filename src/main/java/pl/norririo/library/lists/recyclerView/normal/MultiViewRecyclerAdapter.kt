package pl.norririo.library.lists.recyclerView.normal

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows [items] in the rows that [viewHolderManager] makes and reports clicks on them as
 * (row view, view type, item).
 */
open class MultiViewRecyclerAdapter<T>(
    private val viewHolderManager: ViewHolderManager<T>
) : RecyclerView.Adapter<BaseViewHolder<T>>() {

    var items: List<T> = emptyList()
        set(value) {
            val old = field
            field = value
            onItemsChanged(old, value)
        }

    // Kotlin callers both assign the property and call setOnViewClicked { }, so the setter has
    // another JVM name.
    @set:JvmName("assignOnViewClicked")
    var onViewClicked: (view: View, type: Int, item: T) -> Unit = { _, _, _ -> }

    fun setOnViewClicked(listener: (view: View, type: Int, item: T) -> Unit) {
        onViewClicked = listener
    }

    protected open fun onItemsChanged(old: List<T>, new: List<T>) = notifyDataSetChanged()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        viewHolderManager.getViewType(position, items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        viewHolderManager.createViewHolder(viewType, parent)

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        val item = items[position]
        holder.bind(position, item)
        holder.itemView.setOnClickListener { onViewClicked(it, holder.itemViewType, item) }
    }
}
