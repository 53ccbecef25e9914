package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.widget.NestedScrollView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.extensions.getItemId
import pl.norririo.library.state.ResponseModel

/**
 * The sliding panel's content of a trip detail: loads the trip of the item id in its arguments and shows its
 * data, photos and description. The panel is dragged by [dragPanel] and scrolls [scrollView].
 */
abstract class AbstractTripDetailContentFragment : AbstractPostFragment() {

    abstract val viewModel: AbstractTripDetailViewModel<*>
    abstract val itemEmitter: Observable<out ResponseModel<Trip>>

    abstract val dragPanel: View
    abstract val scrollView: NestedScrollView

    abstract val tripBinder: BaseTripBinder<Trip>

    /**
     * A tap on the photo pager: the trip's multimedia and the tapped photo's position.
     */
    abstract val pagerClick: (List<Multimedia>, Int) -> Unit

    abstract fun getLayoutId(): Int

    abstract fun prepareDescription(description: String, descriptionWebView: WebView?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On a configuration change the view model still holds the trip.
        arguments?.takeIf { savedInstanceState == null || KillDetector.wasKilled() }
            ?.let { viewModel.loadItem(it.getItemId()) }
        compositeDisposable.add(itemEmitter
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (it is ResponseModel.Success) onTripReady(it.data) })
    }

    open fun setPhotoPager(trip: Trip) {
        tripBinder.setItemPhotoPager(trip, childFragmentManager) { pagerClick(trip.multimediaList, it) }
    }

    open fun onItemLoaded(trip: Trip) {}

    private fun onTripReady(trip: Trip) {
        tripBinder.bind(trip)
        setPhotoPager(trip)
        prepareDescription(trip.description, view?.findViewById(R.id.item_description_web_view))
        onItemLoaded(trip)
    }
}
