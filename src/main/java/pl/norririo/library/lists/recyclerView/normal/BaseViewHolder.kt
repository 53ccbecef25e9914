/*
 * The adapter's onBindViewHolder calls bind with the row's position and item.
 */
package pl.norririo.library.lists.recyclerView.normal

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row of a [MultiViewRecyclerAdapter].
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(position: Int, entity: T)
}
