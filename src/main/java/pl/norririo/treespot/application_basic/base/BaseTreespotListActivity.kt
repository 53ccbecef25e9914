/*
 * Sets up the shared list screen for this app: an inflater with a sliding panel and list toolbar,
 * a filter fragment, and a filter view model. handleTasks builds a block that runs the
 * category-type and category-id loaders the list fragment has registered, using values read from
 * the launch arguments. If the fragment's view-created step has already run, the block runs at
 * once. Otherwise it is added to the transmitter's pending runnables.
 */
package pl.norririo.treespot.application_basic.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractSimpleItemListFragment
import pl.norririo.framework.treespot_framework.extensions.getCategoryId
import pl.norririo.framework.treespot_framework.extensions.getCategoryType
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.treespot.application_core.BaseListActivity
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.filter.FilterFragment

abstract class BaseTreespotListActivity : BaseListActivity() {
    /**
     * Built on first access, once the application and this activity are available. The application
     * is cast to BaseTreespotApplication, so running under another Application class throws
     * ClassCastException.
     */
    override val inflater: CoreInflater by lazy {
        (application as BaseTreespotApplication)
                .getCoreInflaterProvider(this)
                .withSlidingPanel(R.layout.sliding_panel, R.layout.sliding_panel_content)
                .withToolbar(R.layout.toolbar_list)
    }
    override val filterFragment: Fragment by lazy {
        FilterFragment()
    }
    override val filterViewModel: BaseFilterViewModel by lazy {
        // Scoping to the activity gives the same TreespotFilterViewModel instance to this activity
        // and to anything that asks for it through the activity, and it outlives configuration
        // changes.
        ViewModelProviders.of(this).get(TreespotFilterViewModel::class.java)
    }

    override fun handleTasks(arguments: Bundle) {
        val transmitter = dataFragment.onViewCreatedTransmitter
        // The two checks are independent, so a fragment that has both tasks loads first by
        // category type and then by category id.
        val function: AbstractSimpleItemListFragment<*>.() -> Unit = {
            if (this.taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)) {
                ItemListTaskFactory.loadByCategoryType.first.invoke(arguments.getCategoryType(), this)
            }
            if (this.taskExists(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_ID)) {
                ItemListTaskFactory.loadByCategoryId.first.invoke(arguments.getCategoryId(), this)
            }
        }
        // When the transmitter holds no list fragment, the block is dropped: nothing runs or is
        // queued.
        val fragment = transmitter.fragment
        // Run now if the view already exists, otherwise queue until it is created
        if (fragment is AbstractSimpleItemListFragment<*>) {
            if (!transmitter.methodExecuted) {
                // The cast only widens the lambda to fit the runnable list. It is added only after
                // the fragment has been checked to be an AbstractSimpleItemListFragment.
                @Suppress("UNCHECKED_CAST")
                transmitter.fragmentRunnables.add(function as (Fragment) -> Unit)
            } else {
                function(fragment)
            }
        }
    }
}
