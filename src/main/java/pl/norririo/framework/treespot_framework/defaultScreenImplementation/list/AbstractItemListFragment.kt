package pl.norririo.framework.treespot_framework.defaultScreenImplementation.list

import android.location.Location
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import pl.norririo.framework.core.extensions.toMillis
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionComparator
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.core_treespot_framework.view_model.BaseFilterViewModel
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemListViewModel
import pl.norririo.framework.treespot_framework.baseViewModel.TreespotFilterViewModel
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.framework.treespot_framework.extensions.titleId
import pl.norririo.library.lists.recyclerView.ScreenModelTag
import pl.norririo.library.lists.recyclerView.normal.MultiViewRecyclerAdapter
import pl.norririo.library.location_provider_library.location.LocationState

/**
 * A list of items: those its query loads ([loadItems]) or those put into it
 * ([putPreparedItems]), each with its distance from the user while the user's location is known,
 * in the order of the sort picked in the screen's filter panel. A filter submitted there narrows
 * the query.
 */
abstract class AbstractItemListFragment<T : AbstractSimpleItem> : AbstractSimpleItemListFragment<T>() {

    override val layoutId: Int = R.layout.base_fragment_list

    abstract val listView: RecyclerView

    abstract val layoutManager: RecyclerView.LayoutManager

    abstract val adapter: MultiViewRecyclerAdapter<T>

    /** Activity-scoped, shared with the screen. */
    abstract val viewModel: AbstractItemListViewModel<T>

    /** The sorts the filter panel offers; a picked sort is found among them by its id. */
    abstract val possibleComparators: List<CollectionComparator<T>>

    /** The screen's filter panel's view model. */
    open val filterViewModel: BaseFilterViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(TreespotFilterViewModel::class.java)
    }

    open val observeLocation: Boolean = true

    /**
     * A planner list loads itself, and again each time it shows, since items may have left the
     * planner meanwhile.
     */
    open val enablePlanner: Boolean = false

    /** Shown instead of an empty list; 0 for none. */
    open val emptyLayoutId: Int = 0

    /** What happens to the list when it next shows items; then cleared. */
    var currentListTag: ScreenModelTag? = null

    var listOrientation: Int = RecyclerView.VERTICAL
        set(value) {
            field = value
            (layoutManager as? LinearLayoutManager)?.orientation = value
        }

    /**
     * Gravity the rows snap to after a fling (START or CENTER); null for no snapping.
     */
    var snapOnList: Int? = null
        set(value) {
            field = value
            view?.let { attachSnapHelper() }
        }

    abstract fun copyWithNewDistance(entity: T, newDistance: String, newNumberDistance: Long): T

    private val preparedItems = BehaviorSubject.create<List<T>>()

    private val viewDisposable = CompositeDisposable()

    private var snapHelper: SnapHelper? = null

    private var shownItems: List<T> = emptyList()

    private var pickedSort: List<CollectionSortOption> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Before the filter panel makes its views, which show these.
        filterViewModel.possibleCollectionSort = possibleComparators.map { it.createCollectionSortOption() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (layoutManager as? LinearLayoutManager)?.orientation = listOrientation
        listView.layoutManager = layoutManager
        listView.adapter = adapter
        attachSnapHelper()
        observeItems()
        viewDisposable.add(filterViewModel.pickedCollectionSortSubject.observeOn(AndroidSchedulers.mainThread()).subscribe {
            pickedSort = it
            showItems(shownItems)
        })
        // A list made again gets the filters submitted before.
        viewDisposable.add(filterViewModel.filterSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { filters ->
                filters.forEach(itemSqlBuilder::addFilterOption)
                loadItems(itemSqlBuilder)
            })
    }

    override fun onResume() {
        super.onResume()
        if (enablePlanner) loadItems(itemSqlBuilder)
    }

    override fun onDestroyView() {
        viewDisposable.clear()
        super.onDestroyView()
    }

    override fun hasCategoryType(type: CategoryType, savedInstanceState: Bundle?) {
        viewModel.publishTitle(getString(type.titleId))
    }

    override fun loadItems(builder: ItemSqlBuilder) {
        itemSqlBuilder = builder
        viewModel.loadItems(builder)
    }

    /**
     * Shows [items] rather than those of a query.
     */
    fun putPreparedItems(items: List<T>) = preparedItems.onNext(items)

    /**
     * Items as they are loaded, before their distance is known.
     */
    open fun onItemsLoaded(items: List<T>) {}

    /**
     * Items with their distance from [first], the user's location; until it is known, a location
     * without a provider, and the items as loaded.
     */
    open fun onItemsAndLocationLoaded(items: List<T>, first: Location) {
        showItems(items)
    }

    private fun observeItems() {
        val loaded: Observable<List<T>> = viewModel.listEmitter
            .doOnNext { if (it is ListScreenModel.Failure) filterViewModel.processingState.onNext(false) }
            .ofType(ListScreenModel.Loaded::class.java)
            .map { model -> model.data.map { @Suppress("UNCHECKED_CAST") (it as T) } }
        val items = Observable.merge(loaded, preparedItems)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(::onItemsLoaded)
        val noLocation = Location("")
        val locations = if (observeLocation) userLocations().startWith(noLocation) else Observable.just(noLocation)
        viewDisposable.add(Observables.combineLatest(items, locations) { list, location ->
            if (location === noLocation) list to location
            else list.map { item ->
                item.calculateDistanceFromUser(location).let { (number, text) -> copyWithNewDistance(item, text, number) }
            } to location
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (list, location) -> onItemsAndLocationLoaded(list, location) }, {}))
    }

    private fun userLocations(): Observable<Location> = observeUserLocation(
        LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setFastestInterval(5L.toMillis())
            .setInterval(30L.toMillis())
    )
        .ofType(LocationState.Success::class.java)
        .map { it.location }
        .distinctUntilChanged { previous, current -> previous.latitude == current.latitude && previous.longitude == current.longitude }

    private fun showItems(items: List<T>) {
        shownItems = items
        adapter.items = sortOf(pickedSort.firstOrNull())?.let { items.sortedWith(it) } ?: items
        filterViewModel.processingState.onNext(false)
        showEmptyLayout(items.isEmpty())
        // Posted, so a tag set right after the items is applied to them.
        val list = listView
        list.post {
            if (currentListTag == ScreenModelTag.SCROLL_TO_TOP) list.scrollToPosition(0)
            currentListTag = null
        }
    }

    private fun sortOf(option: CollectionSortOption?): Comparator<T>? =
        possibleComparators.firstOrNull { it.id == option?.id }?.let { if (option!!.orderReversed) it.reversed() else it }

    private fun showEmptyLayout(empty: Boolean) {
        val container = view?.findViewById<ViewGroup>(R.id.empty_list_container) ?: return
        if (emptyLayoutId == 0) return
        if (container.childCount == 0) layoutInflater.inflate(emptyLayoutId, container, true)
        container.visibility = if (empty) View.VISIBLE else View.GONE
    }

    private fun attachSnapHelper() {
        snapHelper?.attachToRecyclerView(null)
        snapHelper = snapOnList?.let { if (it == Gravity.START) StartSnapHelper() else LinearSnapHelper() }
            ?.also { it.attachToRecyclerView(listView) }
    }

    /**
     * Snaps the first visible row to the start of the list.
     */
    private class StartSnapHelper : LinearSnapHelper() {
        override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray =
            intArrayOf(
                if (layoutManager.canScrollHorizontally()) layoutManager.getDecoratedLeft(targetView) - layoutManager.paddingLeft else 0,
                if (layoutManager.canScrollVertically()) layoutManager.getDecoratedTop(targetView) - layoutManager.paddingTop else 0
            )

        override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? =
            (layoutManager as? LinearLayoutManager)?.let { it.findViewByPosition(it.findFirstVisibleItemPosition()) }
    }
}
