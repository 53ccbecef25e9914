/*
 * Shows one trip's detail content on top of the shared abstract trip-detail screen, adding the
 * difficulty label, a list of places on the trip, a planner toggle, photo gallery launching and a
 * styled HTML description. Both view models come from the hosting activity, so relays and subjects
 * are shared with the activity rather than owned by the fragment. When a trip loads, onItemLoaded
 * starts two Rx subscriptions kept in compositeDisposable. One loads the connected places and
 * swaps in a child list fragment. The other follows planner membership and rewires the planner
 * button on every change. The navigation buttons only push events into relays; this fragment
 * starts no navigation itself.
 */
package pl.norririo.treespot.application_basic.screen.trip.detail

import android.os.Bundle
import android.view.Gravity.START
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_trip_detail_content.view.*
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.viewState.FullScreenState
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.router.navigation.TripNavigationType
import pl.norririo.framework.treespot_framework.binder.BaseTripBinder
import pl.norririo.framework.treespot_framework.constants.TripDifficulty
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.navigation.BaseNavigationDialogViewModel
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail.AbstractTripDetailContentFragment
import pl.norririo.framework.treespot_framework.entities.Trip
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.framework.treespot_framework.planner.PlannerSnackbar
import pl.norririo.framework.treespot_framework.treespotConnections.CategoryTypeConnectionProvider
import pl.norririo.framework.treespot_framework.treespotConnections.ConnectedItem
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.place.connected.ConnectedPlaceListFragment
import pl.norririo.treespot.application_basic.screen.planner.PlannerActivity
import android.content.Intent

class TripDetailContentFragment : AbstractTripDetailContentFragment() {

    //region================================== View model =======================================
    override val viewModel by lazy {
        // Scoped to the activity through activity!!, so the first access before the fragment is
        // attached throws.
        ViewModelProviders.of(activity!!).get(TripDetailViewModel::class.java)
    }

    val navigationDialogModel by lazy {
        ViewModelProviders.of(activity!!)[BaseNavigationDialogViewModel::class.java]
    }

    /**
     * Read lazily from the view model, so the first access here also creates that view model.
     */
    override val itemEmitter by lazy {
        viewModel.itemEmitter
    }
    //endregion


    //region============================ Sliding panel =========================================
    override val dragPanel: View by lazy {
        // Lazy and built on requireView(), so the first read must come after the view exists.
        requireView().item_name
    }

    override val scrollView: NestedScrollView by lazy {
        requireView().item_detail_scroll_panel
    }
    //endregion

    override val tripBinder: BaseTripBinder<Trip> by lazy {
        // Casts the root view to ViewGroup. view is null before onCreateView, so the first access
        // must follow view creation.
        TripDetailTripBinder(view as ViewGroup, requireContext())
    }

    override fun getLayoutId() = R.layout.fragment_trip_detail_content

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Switches to full screen without the menu before asking for router navigation, so both
        // relays get their event on the same tap.
        val onTripRouteClick = View.OnClickListener {
            viewModel.fullScreenRelay.pushToRelay(FullScreenState.OPEN_WITHOUT_MENU)
            navigationDialogModel.navigationRelay.pushToRelay(TripNavigationType.ON_TRIP_BY_ROUTER)
        }

        val onGoogleClick = View.OnClickListener {
            navigationDialogModel.navigationRelay.pushToRelay(TripNavigationType.TO_START_BY_GOOGLE)
        }

        // The ?. calls skip any of these buttons that the inflated layout does not contain.
        view.on_trip_navigation_button?.setOnClickListener(onTripRouteClick)
        view.by_google_navigation_button?.setOnClickListener(onGoogleClick)

    }

    @Throws(NoSuchFieldException::class)
    override fun setPhotoPager(trip: Trip) {
        super.setPhotoPager(trip)
        // Only IMAGE items count. With none, the photos caption is hidden, and nothing here makes
        // it visible again.
        val gallery = trip.multimediaList.filter { multimedia -> multimedia.type == MultimediaType.IMAGE }
        if (gallery.isEmpty()) {
            requireView().photos_from_trip_text.visibility = View.GONE
        }
    }

    /**
     * The bundle carries the ids of the items whose isPhoto is true, plus the tapped index exactly
     * as the pager passed it.
     */
    override val pagerClick: (List<Multimedia>, Int) -> Unit = { multimedia, index ->
        val bundle = Bundle()
        bundle.putIds(multimedia.filter { it.isPhoto }
                .map { it.id }
        )
        bundle.putIndex(index)
        context.startWithBundle(bundle, TreespotGalleryActivity::class.java)
    }

    override fun onItemLoaded(trip: Trip) {
        super.onItemLoaded(trip)
        // UNDEFINED falls back to the same easy text as EASY.
        when (TripDifficulty.fromInt(trip.difficulty)) {
            TripDifficulty.EASY -> requireView().item_difficulty.text = getString(R.string.easy)
            TripDifficulty.MEDIUM -> requireView().item_difficulty.text = getString(R.string.medium)
            TripDifficulty.HARD -> requireView().item_difficulty.text = getString(R.string.hard)
            TripDifficulty.UNDEFINED -> requireView().item_difficulty.text = getString(R.string.easy)
        }

        //region========================= Places on trip ==========================================
        CategoryTypeConnectionProvider.getConnectedItems(trip.categoryType).forEach {
            if (it is ConnectedItem.PlacesOnTrip) {
                // An empty result is filtered out, so the places section stays hidden and no child
                // fragment is created. Results are observed on the main thread because the
                // callback touches views.
                compositeDisposable.add(
                        viewModel.placesInTripRepository
                                .loadItems(it.getSqlBuilder(trip.id))
                                .filter { it.isNotEmpty() }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ list ->
                                    ConnectedPlaceListFragment().apply {
                                        // The setup needs the child's view. If the transmitter has
                                        // not run yet, the setup is queued; otherwise it runs at
                                        // once. It runs only when transmitter.fragment is a
                                        // ConnectedPlaceListFragment.
                                        val transmitter = this.onViewCreatedTransmitter
                                        val setup: ConnectedPlaceListFragment.() -> Unit = {
                                            putPreparedItems(list)
                                            listOrientation = RecyclerView.HORIZONTAL
                                            snapOnList = START
                                        }
                                        // Queue the setup until the view is created, or run it right away
                                        val transmittedFragment = transmitter.fragment
                                        if (transmittedFragment is ConnectedPlaceListFragment) {
                                            if (!transmitter.methodExecuted) {
                                                // At runtime a lambda with a receiver is a
                                                // one-argument function, so the cast lets it sit in
                                                // the list of (Fragment) -> Unit runnables.
                                                transmitter.fragmentRunnables.add(setup as (Fragment) -> Unit)
                                            } else {
                                                setup(transmittedFragment)
                                            }
                                        }
                                    }.also {
                                        // The counter shows the result size; for example, three
                                        // places show "3".
                                        requireView().places_counter.text = list.size.toString()
                                        requireView().places_of_trip.visibility = View.VISIBLE
                                        // replace swaps out any list already in the container, so
                                        // a second load does not stack another one.
                                        childFragmentManager
                                                .beginTransaction()
                                                .replace(
                                                        R.id.places_in_trip_fragment,
                                                        it
                                                )
                                                .commit()
                                    }

                                }) { throw it }
                )
            }
        }
        //endregion

        compositeDisposable.add(PlannerManager
                .observeItem(trip.id)
                .subscribeBy(
                        onNext = {
                            if (it) {
                                // Each emission sets both the checked state and a new click
                                // listener, so the button always does the opposite of the current
                                // state: checked removes the trip, unchecked adds it.
                                requireView().planner.isChecked = true
                                requireView().planner.setOnClickListener {
                                    PlannerManager.removeFromPlanner(trip.id)
                                    PlannerSnackbar(context).showRemoved()
                                }
                            } else {
                                requireView().planner.isChecked = false
                                requireView().planner.setOnClickListener {
                                    PlannerManager.addToPlanner(trip.id)
                                    // The added snackbar gets an action that opens the planner
                                    // screen.
                                    PlannerSnackbar(context).showAdded {
                                        context.startWithDefaultAnimation(
                                                Intent(context, PlannerActivity::class.java)
                                        )
                                    }
                                }
                            }
                        },
                        onError = {
                            throw it
                        }
                )
        )
    }

    override fun prepareDescription(description: String, descriptionWebView: WebView?) {
        // With no WebView the description is dropped and nothing happens.
        if (descriptionWebView != null) {
            descriptionWebView.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Once the page has rendered, pushes the fragment root's height to the shared
                    // subject, or 0f if the view is gone.
                    viewModel.panelHeightSubject.onNext(this@TripDetailContentFragment.view?.height?.toFloat()
                            ?: 0f)
                }
            }
            val fontSettings = BaseTreespotApplication.settings.fontSettings
            descriptionWebView.settings.defaultTextEncodingName = "utf-8"
            // The decorator wraps the description in HTML that disables horizontal scrolling,
            // aligns text left and applies the app's font path, font, colour and size. The base
            // URL and history URL are null.
            descriptionWebView.loadDataWithBaseURL(null,
                    WebViewDecorator().removeHorizontalScroll()
                            .setTextAlignment("left")
                            .setFont(fontSettings.WEB_VIEW_FONT_PATH, fontSettings.WEB_VIEW_FONT)
                            .setFontColor(fontSettings.WEB_VIEW_FONT_COLOR)
                            .setFontSize(fontSettings.WEB_VIEW_FONT_SIZE)
                            .build(description),
                    "text/html",
                    "UTF-8",
                    null)
        }
    }
}
