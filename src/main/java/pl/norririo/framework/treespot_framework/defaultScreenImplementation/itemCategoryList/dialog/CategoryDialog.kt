/*
 * Dialog that lists a parent category followed by its children. putCategories stores them in the
 * arguments, and onViewCreated reads them back into an adapter with a single row type showing name
 * and icon. A tap passes the row's category id to the handler set by setCategoryClickHandler, then
 * closes the dialog.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.list.BaseViewHolderManager
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemCategoryList.legacy.OnCategoryClickHandler
import pl.norririo.framework.treespot_framework.entities.ItemCategory
import pl.norririo.framework.treespot_framework.extensions.getCategory
import pl.norririo.framework.treespot_framework.extensions.getCategoryList
import pl.norririo.framework.treespot_framework.extensions.putCategory
import pl.norririo.framework.treespot_framework.extensions.putCategoryList
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter

/**
 * Lets the user pick a category or one of its subcategories; the pick goes to the click handler.
 */
class CategoryDialog : DialogFragment() {

    /**
     * The handler lives only in this field, not in the arguments. A dialog that the system
     * recreates therefore has no handler, and a tap only dismisses it.
     */
    private var clickHandler: OnCategoryClickHandler? = null

    /**
     * Returns this dialog so the call can be chained after construction and before the dialog is
     * shown.
     */
    fun putCategories(parent: ItemCategory, children: List<ItemCategory>): CategoryDialog = apply {
        arguments = Bundle().putCategory(parent).putCategoryList(children)
    }

    fun setCategoryClickHandler(handler: OnCategoryClickHandler) {
        clickHandler = handler
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_category_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = requireArguments()
        val adapter = MultiViewRecyclerAdapter(BaseViewHolderManager { parent ->
            CategoryViewHolder(layoutInflater.inflate(R.layout.row_category_parent, parent, false))
        })
        // listOfNotNull drops a missing parent, so in that case the list holds only the children.
        adapter.items = listOfNotNull(arguments.getCategory()) + arguments.getCategoryList()
        adapter.setOnViewClicked { _, _, category ->
            clickHandler?.onCategoryClick(category.id)
            dismiss()
        }
        view.findViewById<RecyclerView>(R.id.category_list).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
    }

    private class CategoryViewHolder(itemView: View) : BaseViewHolder<ItemCategory>(itemView) {
        override fun bind(position: Int, entity: ItemCategory) {
            itemView.findViewById<TextView>(R.id.category_parent_name).text = entity.name
            // The icon is looked up by the category's id, for both the parent row and the child
            // rows.
            BaseTreespotApplication.imageManager.loadCategoryIcon(entity.id, itemView.findViewById<ImageView>(R.id.category_parent_icon))
        }
    }
}
