/*
 * Base list screen for stores. It asks the view model to load stores through a builder that
 * selects name, promotion flag, thumb, logo and level, sorted by name ascending, then renders the
 * model stream the view model exposes. Tapping a store opens the detail activity class the
 * subclass supplies. Subclasses provide both the view model and that activity class.
 */
package pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.list.AbstractBasicListFragment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.viewModel.AbstractStoreViewModel
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.treespot_database.sqlBuilder.mall.StoreSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.library.android_utils_library.getTitle
import pl.norririo.library.android_utils_library.putTitle

abstract class AbstractStoreListFragment : AbstractBasicListFragment<Store, StoreSqlBuilder>() {

    abstract val viewModel: AbstractStoreViewModel
    abstract val storeDetailActivityClass: Class<out AppCompatActivity>

    override val layoutId: Int
        get() = R.layout.base_fragment_list

    override val defaultSqlBuilder: StoreSqlBuilder =
        StoreSqlBuilder().withName().withHasPromotions().withThumbId().withLogo().withLevel()
            .sortByName { ascending() }

    /**
     * Lazy because the abstract viewModel is overridden in a subclass, and the subclass's value
     * isn't set yet while this base class is being constructed.
     */
    override val listEmitter: Observable<out ListScreenModel<Store>> by lazy { viewModel.storeListModelEmitter }

    override val swipeHandler: ItemTouchHelper.SimpleCallback by lazy {
        // No-op callback: store items can't be moved or swiped
        object : ItemTouchHelper.SimpleCallback(0, 0) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }
    }

    override fun onEntityClicked(entity: Store) {
        val bundle = Bundle().putItemId(entity.id)
        // A title passed in the fragment arguments wins. If it is missing or empty, the store's
        // own name becomes the detail screen's title.
        val title = arguments?.getTitle()?.takeIf { it.isNotEmpty() } ?: entity.name
        context.startWithBundle(bundle.putTitle(title), storeDetailActivityClass)
    }

    /**
     * Results come back through listEmitter, not through this call.
     */
    override fun loadEntities(sqlBuilder: StoreSqlBuilder) {
        viewModel.loadStores(sqlBuilder)
    }
}
