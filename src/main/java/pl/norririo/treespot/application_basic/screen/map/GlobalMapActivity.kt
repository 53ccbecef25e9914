/*
 * Hosts the map screen with GlobalMapFragment as its content. Both use the activity-scoped
 * GlobalMapViewModel, whose title relay feeds the toolbar. Whether the Intent's extras hold the
 * ENABLE_POI_FILTER key decides the toolbar layout. It also decides whether handleTasks wires the
 * filter button to load place categories and open the filter dialog. On back, the fragment's trip
 * selector is asked first, and the trip panel is closed when it consumes the press.
 */
package pl.norririo.treespot.application_basic.screen.map

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.filter.MapFilterCategoryDialog
import pl.norririo.treespot.application_core.BaseTreespotActivity

/**
 * The map of the places and trips; GlobalMapFragment does the tasks of the Intent. With
 * ENABLE_POI_FILTER the toolbar's filter button picks the places' categories. Back unselects the
 * selected trip first.
 */
class GlobalMapActivity : BaseTreespotActivity() {

    /**
     * This is the default content; BaseTreespotActivity may swap it for a restored fragment,
     * depending on viewStateStrategy.
     */
    override var dataFragment: AbstractPostFragment = GlobalMapFragment()

    /**
     * Lazy, so the view model is first fetched in onCreate, when the base class subscribes to the
     * title, not while the activity is being constructed.
     */
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }

    /** Scoped to this activity, so GlobalMapFragment gets the same instance. */
    val viewModel: GlobalMapViewModel by lazy { ViewModelProviders.of(this).get(GlobalMapViewModel::class.java) }

    /**
     * With the filter on, toolbar_list is used; handleTasks looks up toolbar_filter_button and
     * does nothing if the layout lacks it.
     */
    override val inflater: CoreInflater by lazy {
        (application as BaseTreespotApplication).getCoreInflaterProvider(this)
            .withToolbar(if (filterEnabled) R.layout.toolbar_list else R.layout.toolbar)
    }

    /**
     * Only the key's presence counts, not its value; an Intent without extras gives false.
     */
    private val filterEnabled: Boolean
        get() = intent.extras?.containsKey(GlobalMapTasks.ENABLE_POI_FILTER.name) == true

    /**
     * Called at the end of BaseTreespotActivity.onCreate, after the data fragment has been placed.
     */
    override fun handleTasks(arguments: Bundle) {
        if (!filterEnabled) return
        // Activity-scoped, so every click reuses one TreespotFilterViewModel.
        val filterViewModel = ViewModelProviders.of(this).get(TreespotFilterViewModel::class.java)
        findViewById<View>(R.id.toolbar_filter_button)?.onClick {
            // Place categories are requested again on each click, before the dialog is shown.
            filterViewModel.loadCategoriesForFilterDialog(CategoryType.PLACE)
            MapFilterCategoryDialog().show(supportFragmentManager, FILTER_DIALOG)
        }
    }

    override fun onBackPressed() {
        // The trip selector is touched only while the fragment's view exists. Otherwise, or when
        // the selector does not consume the press, the base order runs: menu, then panel, then
        // finish.
        val fragment = dataFragment as? GlobalMapFragment
        if (fragment?.view != null && fragment.tripSelector.onBackPressed()) fragment.tripPanel.publicClose()
        else super.onBackPressed()
    }

    private companion object {
        /**
         * Tag under which the filter dialog is added to the fragment manager.
         */
        const val FILTER_DIALOG = "map_filter_dialog"
    }
}
