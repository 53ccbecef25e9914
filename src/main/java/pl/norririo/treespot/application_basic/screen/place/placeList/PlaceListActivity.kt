/*
 * Sets up the place list screen for the base list activity: its own layout, PlaceListFragment as
 * the data fragment, and an ItemListViewModel scoped to this activity.
 */
package pl.norririo.treespot.application_basic.screen.place.placeList

import androidx.lifecycle.ViewModelProviders
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.base.BaseTreespotListActivity
import pl.norririo.treespot.application_basic.screen.place.viewModel.ItemListViewModel

class PlaceListActivity : BaseTreespotListActivity() {

    override val layoutId: Int = R.layout.activity_place_list

    override var dataFragment: AbstractPostFragment = PlaceListFragment()

    /**
     * Lazy, so the view model is fetched only on first read, once the activity exists.
     */
    override val viewModel: ItemListViewModel by lazy {
        ViewModelProviders.of(this).get(ItemListViewModel::class.java)
    }
}
