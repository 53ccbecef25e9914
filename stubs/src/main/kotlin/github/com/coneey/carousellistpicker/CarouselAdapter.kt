// Stand-in for coneey's CarouselListPicker CarouselAdapter (github.com.coneey.carousellistpicker; no registry serves it).
package github.com.coneey.carousellistpicker

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the items of [adapter] as an endless carousel: they repeat in both directions. A tap on a row is passed on
 * with the row's index in [adapter].
 */
class CarouselAdapter<VH : RecyclerView.ViewHolder>(private val adapter: RecyclerView.Adapter<VH>) :
    RecyclerView.Adapter<VH>() {

    internal var onItemClick: ((Int) -> Unit)? = null

    /** A position near the middle that shows the first item, so the carousel can turn either way. */
    internal val startPosition: Int
        get() = if (adapter.itemCount == 0) 0 else Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2) % adapter.itemCount

    override fun getItemCount(): Int = if (adapter.itemCount == 0) 0 else Int.MAX_VALUE

    override fun getItemViewType(position: Int): Int = adapter.getItemViewType(position % adapter.itemCount)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = adapter.onCreateViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        val index = position % adapter.itemCount
        adapter.onBindViewHolder(holder, index)
        holder.itemView.setOnClickListener { onItemClick?.invoke(index) }
    }
}
