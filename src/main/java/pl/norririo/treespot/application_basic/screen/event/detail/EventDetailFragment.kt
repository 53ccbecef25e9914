/*
 * Shows one event's details on top of ItemDetailFragment. When the base class reports a loaded
 * item, it fills the date label and looks up the items connected to the event's category type. For
 * each place-of-event connection it queries the repository and, on a non-empty result, embeds a
 * horizontal ConnectedPlaceListFragment in a child container. The description is rendered as
 * styled HTML in a WebView, and subscriptions go into the inherited compositeDisposable.
 */
package pl.norririo.treespot.application_basic.screen.event.detail

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.util.CustomWebViewClient
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.treespotConnections.CategoryTypeConnectionProvider
import pl.norririo.framework.treespot_framework.treespotConnections.ConnectedItem
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.event.list.EventViewHolder
import pl.norririo.treespot.application_basic.screen.place.connected.ConnectedPlaceListFragment
import pl.norririo.treespot.application_basic.screen.place.detail.ItemDetailFragment

class EventDetailFragment : ItemDetailFragment() {

    /**
     * Shared with EventDetailActivity through the activity's store; activity!! throws if the
     * fragment is not attached when this is first read.
     */
    override val viewModel: AbstractItemDetailViewModel<Item> by lazy {
        ViewModelProviders.of(activity!!).get(EventDetailViewModel::class.java)
    }

    override val layoutId: Int
        get() = R.layout.fragment_event_detail

    /**
     * The base handling runs first, and the event-specific views are then filled from the same
     * item.
     */
    override fun onItemLoaded(item: Item) {
        super.onItemLoaded(item)

        val dates = EventViewHolder.prepareEventDate(item.dateStart, item.dateEnd)
        // An empty string from prepareEventDate hides the label entirely instead of leaving a
        // blank row.
        if (dates.isNotEmpty()) {
            view!!.findViewById<TextView>(R.id.item_date_start_label).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.item_date_start_label).text = dates
        } else {
            view!!.findViewById<TextView>(R.id.item_date_start_label).visibility = View.GONE
        }

        // Only PlaceOfEvent connections are handled below; any other connection kind falls through
        // the when and is ignored.
        val connectedItems = CategoryTypeConnectionProvider
                .getConnectedItems(item.categoryType)
        connectedItems.forEach { connectedItem ->
            when (connectedItem) {
                is ConnectedItem.PlaceOfEvent -> {
                    // The connection builds its own query keyed on this event's id.
                    val sqlBuilder = connectedItem.getSqlBuilder(item.id)
                    // A fresh repository with a simple converter is used. Empty results are
                    // filtered out, so with no places the header and list never appear. Results
                    // are observed on the main thread because the callback touches views and
                    // commits a fragment transaction.
                    val disposable = ItemRepository(SimpleItemConverter())
                            .loadItems(sqlBuilder)
                            .filter { it.isNotEmpty() }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    { itemsFound ->
                                        val fragment = ConnectedPlaceListFragment()
                                        // The transmitter holds actions that the new list fragment
                                        // runs once its view has been created.
                                        val onViewCreatedTransmitter = fragment.onViewCreatedTransmitter
                                        // Written as an extension lambda, so the calls inside act
                                        // on whichever ConnectedPlaceListFragment it is invoked
                                        // on.
                                        val configureList: ConnectedPlaceListFragment.() -> Unit = {
                                            putPreparedItems(itemsFound)
                                            listOrientation = RecyclerView.HORIZONTAL
                                            snapOnList = Gravity.START
                                        }
                                        // Run now if the list's view already exists, otherwise queue until it is created
                                        val transmittedFragment = onViewCreatedTransmitter.fragment
                                        // If the transmitter's fragment is not a
                                        // ConnectedPlaceListFragment, the list is never
                                        // configured.
                                        if (transmittedFragment is ConnectedPlaceListFragment) {
                                            if (!onViewCreatedTransmitter.methodExecuted) {
                                                // Erasure lets the cast pass, but invoking the
                                                // queued lambda on a fragment of another type would
                                                // throw ClassCastException.
                                                @Suppress("UNCHECKED_CAST")
                                                onViewCreatedTransmitter.fragmentRunnables
                                                        .add(configureList as (Fragment) -> Unit)
                                            } else {
                                                configureList(transmittedFragment)
                                            }
                                        }
                                        // The section header is revealed only once there are
                                        // places to show.
                                        view!!.findViewById<TextView>(R.id.places_of_event).visibility = View.VISIBLE
                                        // Replace rather than add, so a later load swaps the list
                                        // in the container instead of stacking a second one.
                                        childFragmentManager.beginTransaction()
                                                .replace(R.id.places_in_event_fragment, fragment)
                                                .commit()
                                    },
                                    { throw it }
                            )
                    compositeDisposable.add(disposable)
                }

            }
        }
    }

    /**
     * A null WebView means the description is simply not shown.
     */
    override fun prepareDescription(description: String, descriptionWebView: WebView?) {
        descriptionWebView?.let { descWebView ->
            descWebView.webViewClient = CustomWebViewClient(context, itemDetailPanel as View)
            // Transparent so the detail panel's own background shows through the HTML.
            descWebView.setBackgroundColor(Color.TRANSPARENT)
            val fontSettings = BaseTreespotApplication.settings.fontSettings
            descWebView.settings.defaultTextEncodingName = "utf-8"
            // The decorator wraps the raw description in HTML carrying the app's font file, color
            // and size, with horizontal scrolling removed. With a null base URL, relative
            // resources in the markup have no real origin to resolve against.
            descWebView.loadDataWithBaseURL(
                    null,
                    WebViewDecorator()
                            .removeHorizontalScroll()
                            .setTextAlignment("left")
                            .setFont(fontSettings.WEB_VIEW_FONT_PATH, fontSettings.WEB_VIEW_FONT)
                            .setFontColor(fontSettings.WEB_VIEW_FONT_COLOR)
                            .setFontSize(fontSettings.WEB_VIEW_FONT_SIZE)
                            .build(description),
                    "text/html",
                    "UTF-8",
                    null
            )
        }
    }
}
