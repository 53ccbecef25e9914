/*
 * Shows the detail screen for one Item on top of AbstractItemDetailFragment, filling the info
 * buttons, toolbar, navigate button, planner checkbox, audio player and HTML description from the
 * loaded item. onCreate starts observeItem. When an item arrives, onItemLoaded loads its connected
 * trips into a child ConnectedTripListFragment and subscribes to planner state. Both subscriptions
 * are kept in compositeDisposable. The view model is scoped to the hosting activity, so other
 * fragments of that activity get the same instance. Photo taps open the gallery, and the map
 * button opens GlobalMapActivity with SQL that selects this item alone.
 */
package pl.norririo.treespot.application_basic.screen.place.detail

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import github.com.coneey.rxaudiomanager.MediaManagerFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.putIndex
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startGoogleMapNavigation
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_database.types.MultimediaType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_treespot_framework.util.CustomWebViewClient
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.gallery.TreespotGalleryActivity
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemDetail.AbstractItemDetailFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.framework.treespot_framework.extensions.putIds
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putRawSql
import pl.norririo.framework.treespot_framework.planner.PlannerManager
import pl.norririo.framework.treespot_framework.planner.PlannerSnackbar
import pl.norririo.framework.treespot_framework.treespotConnections.CategoryTypeConnectionProvider
import pl.norririo.framework.treespot_framework.treespotConnections.ConnectedItem
import pl.norririo.library.audio_manager_library.player.AudioPlayer
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.base.InfoButton
import pl.norririo.treespot.application_basic.screen.map.GlobalMapActivity
import pl.norririo.treespot.application_basic.screen.place.viewModel.ItemDetailViewModel
import pl.norririo.treespot.application_basic.screen.planner.PlannerActivity
import pl.norririo.treespot.application_basic.screen.trip.connected.ConnectedTripListFragment
import pl.norririo.treespot.application_core.BaseTreespotActivity

/**
 * Open, so other screens can subclass it and override its click handlers, binder or description
 * rendering.
 */
open class ItemDetailFragment : AbstractItemDetailFragment() {

    /**
     * Resolves lazily to itemViewModel, so the base class and this fragment use one
     * activity-scoped instance.
     */
    override val viewModel: AbstractItemDetailViewModel<Item> by lazy { itemViewModel }
    override val itemEmitter by lazy { viewModel.itemEmitter }
    /**
     * Sets up the four info buttons from the item and returns an empty list, so this screen adds
     * no info pager items. It calls requireView, so it throws if called before the view exists. A
     * button missing from the layout is skipped through the safe call.
     */
    override fun getInfoPagerItems(item: Item): List<InfoItem> {

        // A null position disables the map button, because mapInfoItemClick has nothing to show on
        // the map without it.
        if (item.position == null) {
            requireView().findViewById<InfoButton>(R.id.info_map)?.setButtonDisabled()

        } else {
            requireView().findViewById<InfoButton>(R.id.info_map)?.onClick { mapInfoItemClick(item) }
        }
        // Only an empty string disables a button, so a phone, www or email value made only of
        // spaces still enables its button.
        if (item.phone.isEmpty()) {
            requireView().findViewById<InfoButton>(R.id.info_phone)?.setButtonDisabled()
        } else {
            requireView().findViewById<InfoButton>(R.id.info_phone)?.onClick { phoneInfoItemClick(item) }
        }
        if (item.www.isEmpty()) {
            requireView().findViewById<InfoButton>(R.id.info_www)?.setButtonDisabled()
        } else {
            requireView().findViewById<InfoButton>(R.id.info_www)?.onClick { websiteInfoItemClick(item) }
        }
        if (item.email.isEmpty()) {
            requireView().findViewById<InfoButton>(R.id.info_email)?.setButtonDisabled()
        } else {
            requireView().findViewById<InfoButton>(R.id.info_email)?.onClick { emailInfoItemClick(item) }
        }
        return emptyList()
    }

    /**
     * activity!! throws if this is first read while the fragment is detached. Because of lazy, the
     * first read fixes the instance for the fragment's lifetime.
     */
    val itemViewModel by lazy { ViewModelProviders.of(activity!!).get(ItemDetailViewModel::class.java) }

    override val layoutId = R.layout.fragment_place_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Runs once per fragment instance, not once per view creation, since it sits in onCreate.
        observeItem()
    }

    /**
     * Only photos are passed to the gallery, with the tapped index. For example, photos with ids 3
     * and 8 tapped at index 1 give ids [3, 8] and index 1.
     */
    override val pagerClick = { multimediaList: List<Multimedia>, index: Int ->
        val bundle = Bundle()
        val multimediaIds = multimediaList.filter { it.isPhoto }.map { it.id }
        bundle.putIds(multimediaIds)
        bundle.putIndex(index)
        context.startWithBundle(bundle, TreespotGalleryActivity::class.java)
    }


    /**
     * Only the ConnectedItem.TripsOnItem case is handled. The when ignores every other connected
     * kind for the item's category type.
     */
    override fun onItemLoaded(item: Item) {
        CategoryTypeConnectionProvider.getConnectedItems(item.categoryType).forEach {
            when (it) {
                is ConnectedItem.TripsOnItem -> {
                    val sqlBuilder: ItemSqlBuilder = it.getSqlBuilder(item.id)
                    // Empty trip lists are filtered out, so an item with no trips keeps the
                    // related-routes header hidden and adds no child fragment. Results are handled
                    // on the main thread, and errors are rethrown.
                    compositeDisposable.add(itemViewModel.tripsInItemRepository.loadItems(sqlBuilder).filter { it.isNotEmpty() }.observeOn(AndroidSchedulers.mainThread()).subscribe({ tripList ->

                        val connectedTripListFragment = ConnectedTripListFragment()
                        val transmitter = connectedTripListFragment.onViewCreatedTransmitter
                        // A receiver lambda that fills the list with the loaded trips, scrolls it
                        // horizontally and snaps it to the start.
                        val fragmentSetup: ConnectedTripListFragment.() -> Unit = {
                            putPreparedItems(tripList)
                            listOrientation = LinearLayoutManager.HORIZONTAL
                            snapOnList = GravityCompat.START
                        }
                        // Queue the setup until the list fragment's view is created, or run it right away if it already is
                        val transmittedFragment = transmitter.fragment
                        // If the transmitter does not hold a ConnectedTripListFragment, the setup
                        // is neither queued nor run.
                        if (transmittedFragment is ConnectedTripListFragment) {
                            if (!transmitter.methodExecuted) {
                                // The cast is unchecked. It works at runtime because a receiver
                                // lambda and a one-argument lambda have the same function type.
                                transmitter.fragmentRunnables.add(fragmentSetup as (Fragment) -> Unit)
                            } else {
                                transmittedFragment.fragmentSetup()
                            }
                        }

                        requireView().findViewById<TextView>(R.id.related_routes).visibility = View.VISIBLE
                        // replace swaps in a new list fragment on each non-empty emission instead
                        // of stacking fragments in the container.
                        childFragmentManager.beginTransaction().replace(R.id.trips_in_place_fragment, connectedTripListFragment).commit()

                    }, { throw it }))
                }
            }
        }
        // Each planner-state emission resets the checkbox and its click listener, so a click
        // always does the opposite of the current state. The next emission then corrects the
        // checked state.
        val plannerDisposable = PlannerManager.observeItem(item.id).subscribeBy(onError = { throw it }, onNext = {
            if (it) {
                requireView().findViewById<CheckBox>(R.id.planner).isChecked = true
                requireView().findViewById<CheckBox>(R.id.planner).setOnClickListener {
                    PlannerManager.removeFromPlanner(item.id)
                    PlannerSnackbar(context).showRemoved()
                }
            } else {
                requireView().findViewById<CheckBox>(R.id.planner).isChecked = false
                requireView().findViewById<CheckBox>(R.id.planner).setOnClickListener {
                    PlannerManager.addToPlanner(item.id)
                    // The snackbar action takes the user straight to the planner screen after
                    // adding.
                    PlannerSnackbar(context).showAdded { context.startWithDefaultAnimation(Intent(context, PlannerActivity::class.java)) }
                }
            }
        })
        // Loads audio only after the item is known, because the sound multimedia comes from it.
        loadAudioFile(item)

        requireView().findViewById<ImageView>(R.id.toolbar_back_button)?.onClick {
            activity?.onBackPressed()
        }
        requireView().findViewById<ImageView>(R.id.toolbar_menu_button)?.onClick {
            (activity as? BaseTreespotActivity)?.onMenuPressed()
        }
        // A missing position disables the navigate button, as it does the map button.
        requireView().findViewById<Button>(R.id.navigate)?.isEnabled = item.position != null
        // The null check guards the click even though the button is already disabled for a missing
        // position.
        requireView().findViewById<Button>(R.id.navigate)?.onClick { item.position?.let { context.startGoogleMapNavigation(it) } }
        // The planner subscription is added only at the end of the method, after all the view
        // setup above has run.
        compositeDisposable.add(plannerDisposable)
    }

    /**
     * Uses only the first SOUND multimedia with a non-empty title, and shows the audio layout only
     * when at least one exists. For id 42 the file name is "42.mp3". A local copy is played when
     * the audio file provider has it; otherwise the file is streamed.
     */
    private fun loadAudioFile(item: Item) {
        val soundMultimediaList = item.multimediaList.filter { it.type == MultimediaType.SOUND && it.title.isNotEmpty() }
        if (soundMultimediaList.isNotEmpty()) {
            val mediaManager = MediaManagerFactory.getServiceMediaManager(context)
            requireView().findViewById<AudioPlayer>(R.id.audio_player).loadOnStart {
                val fileProvider = BaseTreespotApplication.fileSettings.getFileProvider(FileType.AUDIO)
                val fileName = soundMultimediaList[0].id.toString() + ".mp3"
                // Play the downloaded file when present, otherwise stream it from the server
                if (fileProvider.exists(fileName)) {
                    it.loadInternalFileMusic("${FileType.AUDIO.directoryName}/$fileName")
                } else {
                    // trimEnd stops a base URL that ends in a slash from producing a double slash
                    // before media/get.
                    it.loadStreamMusic("${TreespotDatabaseManager.baseUrl.trimEnd('/')}/media/get/${soundMultimediaList[0].id}")
                }
            }
            // The loader is registered before prepare hands the player the service media manager.
            requireView().findViewById<AudioPlayer>(R.id.audio_player).prepare(mediaManager)
            requireView().findViewById<FrameLayout>(R.id.audio_layout).visibility = View.VISIBLE
        }
    }

    /**
     * Builds SQL that filters items by id equal to this item's id, then opens the global map with
     * the raw-SQL load task and the POIS update strategy. A non-Item argument does nothing, and
     * the argument is returned unchanged.
     */
    override val mapInfoItemClick: (item: Any?) -> Any? = { item ->
        if (item is Item) {
            val sql = ItemSqlBuilder().withSimple().filterById { FilterOption.EQ(it, item.id) }.buildSql()
            val bundle = Bundle().putTask(GlobalMapTasks.LOAD_POIS_FROM_RAW_SQL).putRawSql(sql).putMapUpdateStrategy(MapUpdateStrategy.POIS)
            val intent = Intent(context, GlobalMapActivity::class.java)
            intent.putExtras(bundle)
            context.startWithDefaultAnimation(intent)
        }
        item
    }

    override fun createItemBinder(): BaseItemBinder<Item> {
        // The binder works on the fragment's root view, so that view must be a ViewGroup. It
        // overrides only the text color for the distance from the user.
        return object : BaseItemBinder<Item>(requireView() as ViewGroup) {
            override var defaultDistanceFromUserTextColor: Int = ContextCompat.getColor(requireContext(), R.color.blizzard_blue)
        }
    }

    /**
     * A null WebView leaves the description unrendered. Otherwise the description is wrapped by
     * WebViewDecorator with the app's font, color and size, left-aligned, and with horizontal
     * scroll removed.
     */
    override fun prepareDescription(description: String, descriptionWebView: WebView?) {
        descriptionWebView?.let {
            it.webViewClient = CustomWebViewClient(context, itemDetailPanel)
            it.setBackgroundColor(Color.TRANSPARENT);
            val fontSettings = BaseTreespotApplication.settings.fontSettings
            val settings: WebSettings = it.settings
            settings.defaultTextEncodingName = "utf-8"
            val preparedText = WebViewDecorator().removeHorizontalScroll().setTextAlignment("left").setFont(fontSettings.WEB_VIEW_FONT_PATH, fontSettings.WEB_VIEW_FONT).setFontColor(fontSettings.WEB_VIEW_FONT_COLOR).setFontSize(fontSettings.WEB_VIEW_FONT_SIZE).build(description)
            // A null base URL loads the HTML without a page origin. The UTF-8 encoding here
            // matches the default encoding set above.
            it.loadDataWithBaseURL(null, preparedText, "text/html", "UTF-8", null)
        }
    }

}
