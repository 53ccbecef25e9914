/*
 * Shows the trip list screen: it inflates its layout, hosts a TripListFragment as the data
 * fragment and shares one TripListViewModel with that fragment, because both ask
 * ViewModelProviders for the same class scoped to this activity. A floating map button opens
 * GlobalMapActivity, passing a bundle of tasks and a map update strategy as the intent extras.
 */
package pl.norririo.treespot.application_basic.screen.trip.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.floatingactionbutton.FloatingActionButton
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.base.BaseTreespotListActivity
import pl.norririo.treespot.application_basic.screen.map.GlobalMapActivity

class TripListActivity : BaseTreespotListActivity() {

    override val layoutId = R.layout.activity_trip_list

    override var dataFragment: AbstractPostFragment = TripListFragment()

    /**
     * Created lazily on first read, so the activity must already exist as a ViewModelStore owner;
     * the declared type is the base list view model with a star projection, matching the
     * overridden member.
     */
    override val viewModel: AbstractItemListViewModel<*> by lazy {
        ViewModelProviders.of(this).get(TripListViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<FloatingActionButton>(R.id.map_button)
            .onClick {

                // Each putTask call returns the bundle, so the two tasks and the SEGMENTS update
                // strategy are chained into a single Bundle, which is then copied into the
                // intent's extras.
                val bundle = Bundle()
                    .putTask(RouterTypePickHelper.PREPARE_GLOBAL_ROUTER)
                    .putTask(GlobalMapTasks.OBSERVE_SQL_SEGMENTS)
                    .putMapUpdateStrategy(MapUpdateStrategy.SEGMENTS)

                // The labelled this names the activity explicitly inside the click lambda, so the
                // intent and the animated start use the activity as context.
                val context: Context = this@TripListActivity
                val intent = Intent(context, GlobalMapActivity::class.java)
                intent.putExtras(bundle)
                context.startWithDefaultAnimation(intent)
            }
    }
}
