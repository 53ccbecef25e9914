package pl.norririo.treespot.application_basic.screen.trip.detail

import androidx.lifecycle.ViewModelProviders

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.viewState.FullScreenState
import pl.norririo.framework.core.views.fullScreenAware.OnBackPressedBehaviour
import pl.norririo.framework.core_treespot_framework.view.ViewStateStrategy
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_core.BaseTreespotActivity

class TripDetailActivity : BaseTreespotActivity() {

    override var onBackPressedBehaviour = OnBackPressedBehaviour.DEFAULT_BEHAVIOUR
    override var dataFragment: AbstractPostFragment = TripDetailFragment()
    override val titleProvider: RxRelay<String> by lazy { viewModel.titleProvider }
    override val layoutId: Int = R.layout.activity_trip_detail
    override val viewStateStrategy: ViewStateStrategy? = null

    /**
     * Scoped to this activity, so TripDetailFragment, which asks the activity's provider, gets the
     * same instance.
     */
    val viewModel: TripDetailViewModel by lazy { ViewModelProviders.of(this).get(TripDetailViewModel::class.java) }

    // An open full screen view is closed first; only then does back leave the screen
    override fun onBackPressed() {
        // blockingFirst reads the relay synchronously on the main thread; the relay replays its
        // current state (CLOSE until another is pushed), so it returns at once.
        if (viewModel.fullScreenRelay.observable.map { it == FullScreenState.CLOSE }.blockingFirst()) {
            super.onBackPressed()
        } else {
            viewModel.fullScreenRelay.pushToRelay(FullScreenState.CLOSE)
        }
    }
}
