/*
 * Feeds a fixed list of sort options to a spinner. Each row is the platform's simple spinner item
 * showing the option's name, and the option's id becomes the item id.
 */
package pl.norririo.framework.treespot_framework.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.library.view_utils_library.getLayoutInflater

class SortSpinnerAdapter(private val list : List<CollectionSortOption>, context : Context) : BaseAdapter() {

    val layoutInflater: LayoutInflater = context.getLayoutInflater()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Every call inflates a fresh row with no parent, so convertView is not used here.
        val spinnerItem = layoutInflater.inflate(android.R.layout.simple_spinner_item, null)
        val textView = spinnerItem.findViewById<TextView>(android.R.id.text1)
        // position must lie in 0 until getCount(), or the list access throws.
        textView.text = list[position].name
        return spinnerItem
    }

    override fun getItem(position: Int): CollectionSortOption {
        return  list[position]
    }

    override fun getItemId(position: Int): Long {
        // The option's id is converted to Long because BaseAdapter asks for a Long id.
        return list[position].id.toLong()
    }

    override fun getCount(): Int {
        return list.size
    }
}
