package pl.norririo.framework.core_treespot_framework.list

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core_database.sqlBuilderSystem.CategorizedSqlBuilder
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.sqlbuilder.sqlBuilder.SqlBuilder

/**
 * A list of the entities that a query loads: [loadEntities] runs it, [listEmitter] brings the
 * result, shown in the layout's RecyclerView `list`, one row each from [createViewHolder]. A click
 * on a row calls [onEntityClicked]. The loads narrow [defaultSqlBuilder] itself, one filter a
 * column, so a later filter on the same column replaces the earlier one.
 */
abstract class AbstractBasicListFragment<T, B> : ArgumentProcessorFragment()
        where B : SqlBuilder, B : CategorizedSqlBuilder {

    abstract val defaultSqlBuilder: B

    abstract val listEmitter: Observable<out ListScreenModel<T>>

    /** Moves and swipes of the rows; none when null. */
    open val swipeHandler: ItemTouchHelper.SimpleCallback? = null

    abstract fun createViewHolder(parent: ViewGroup): BaseViewHolder<T>

    abstract fun onEntityClicked(entity: T)

    abstract fun loadEntities(sqlBuilder: B)

    val adapter by lazy {
        MultiViewRecyclerAdapter(BaseViewHolderManager { createViewHolder(it!!) }).apply {
            setOnViewClicked { _, _, entity -> onEntityClicked(entity) }
        }
    }

    private val viewDisposable = CompositeDisposable()

    /** Loads [defaultSqlBuilder] as [modify] narrows it. */
    fun loadList(modify: (B) -> Any = {}) = loadEntities(defaultSqlBuilder.also { modify(it) })

    fun loadAll() = loadList()

    fun loadByCategoryId(categoryId: Int) = loadList { it.filterByCategoryId { equal(categoryId) } }

    fun loadByCategoryIds(categoryIds: List<Int>) = loadList { it.filterByCategoryId { categoryIds } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        swipeHandler?.let { ItemTouchHelper(it).attachToRecyclerView(list) }
        viewDisposable.add(listEmitter.observeOn(AndroidSchedulers.mainThread()).subscribe({ model ->
            if (model is ListScreenModel.Loaded) adapter.items = model.data
        }, { it.printStackTrace() }))
    }

    override fun onDestroyView() {
        viewDisposable.clear()
        super.onDestroyView()
    }
}
