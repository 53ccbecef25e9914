/*
 * Shows one item's details: once a subclass calls observeItem, each successful response from
 * itemEmitter reaches loadItem on the main thread. loadItem fills the contact info pager, the HTML
 * description, the binder-managed views and dates, and the photo pager, then calls onItemLoaded.
 * baseItemBinder is created in onViewCreated and must exist before any item arrives. When
 * observeLocation is true, a location stream then keeps the item's distance from the user current.
 * Both subscriptions go into compositeDisposable, and hasItemId asks the view model for the item
 * only on a fresh start or after the process was killed.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.itemDetail

import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.dialog.PhoneDialog
import pl.norririo.framework.core.extensions.toMillis
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.framework.core.killingDetecion.KillDetector
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.entities.Multimedia
import pl.norririo.framework.core_treespot_framework.util.CustomWebViewClient
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.baseViewModel.AbstractItemDetailViewModel
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.Item
import pl.norririo.library.android_utils_library.openBrowser
import pl.norririo.library.android_utils_library.openDialer
import pl.norririo.library.android_utils_library.openEmail
import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.info_pager_library.InfoPager
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.state.ResponseModel

/**
 * Subclasses supply viewModel and itemEmitter; the view ids, InfoItem factories and click handlers
 * are open, so a layout or contact row can be replaced without changing the load flow.
 */
abstract class AbstractItemDetailFragment: ArgumentProcessorFragment() {

    /**
     * Assigned in onViewCreated from createItemBinder; because it is lateinit, reading it before
     * then, for example if an item arrives before the view exists, throws.
     */
    lateinit var baseItemBinder: BaseItemBinder<Item>
    /**
     * Receives the item's multimedia list and the clicked photo position; when null, photo clicks
     * do nothing.
     */
    open val pagerClick: ((List<Multimedia>, Int) -> Unit)? = null
    /**
     * Handed to BaseItemBinder once, when createItemBinder builds the binder.
     */
    open val hidePagerWhenNoPhoto: Boolean = true
    /**
     * Created once per fragment instance and handed to every setPhotoPager call.
     */
    open val pagerBuilder: PagerBuilder = PagerBuilder().setScrollable(true, 5000L)

    abstract val viewModel: AbstractItemDetailViewModel<Item>
    /**
     * Only ResponseModel.Success emissions are rendered, and nothing is subscribed until
     * observeItem is called.
     */
    abstract val itemEmitter: Observable<out ResponseModel<Item>>
    /**
     * When true, loadItem starts a location subscription for each item it renders.
     */
    open val observeLocation: Boolean = true

    /* MAP INFOITEM */
    open val mapInfoItemCreator: (Item) -> InfoItem = { entity ->
        val available = !entity.address.isNullOrEmpty() || entity.latitude != 0.0 && entity.longitude != 0.0
        val address = if(entity.address.isNotEmpty()) entity.address else getString(R.string.location_on_map)
        val label = context.getString(R.string.map)
        InfoItem(mapInfoItemDrawableId, label, address, available, mapInfoItemClick)
    }
    open val mapInfoItemDrawableId: Int = R.drawable.contact_place
    open val mapInfoItemClick: (Any?) -> Any? = {
    }
    /* END MAP INFOITEM */

    /* PHONE INFOITEM */
    open val phoneInfoItemCreator: (Item) -> InfoItem = { entity ->
        val label = context.getString(R.string.call)
        val number = preparePhoneNumber(entity.phone)
        val available = entity.phone.isNotEmpty()
        InfoItem(phoneInfoItemDrawableId, label, number, available, phoneInfoItemClick)
    }
    open val phoneInfoItemDrawableId: Int = R.drawable.contact_phone
    /**
     * The click argument is cast to Item, so a non-Item argument throws ClassCastException; more
     * than one number opens a picker dialog, exactly one dials directly, and none does nothing.
     */
    open val phoneInfoItemClick: (Any?) -> Any? = {
        val phone = (it as Item).phone
        if(phone.size > 1)
            PhoneDialog.create(ArrayList(phone)).show(childFragmentManager, "phoneDialog")
        else if (phone.size == 1)
            openDialer(context, phone[0])
        Unit
    }
    /* END PHONE INFOITEM */

    /* WEBSITE INFOITEM */
    open val websiteInfoItemCreator: (Item) -> InfoItem = {
        val label = context.getString(R.string.visit)
        val address = it.www
        val available = it.www.isNotEmpty()
        InfoItem(websiteInfoItemDrawableId, label, address, available, websiteInfoItemClick)
    }
    open val websiteInfoItemDrawableId: Int = R.drawable.contact_www
    /**
     * Opens www exactly as stored; the row is marked available only when www is non-empty.
     */
    open val websiteInfoItemClick: (Any?) -> Any? = {
        openBrowser(context, (it as Item).www)
        Unit
    }
    /* WEBSITE INFOITEM */

    /* EMAIL INFOITEM */
    open val emailInfoItemCreator: (Item) -> InfoItem = {
        val label = context.getString(R.string.write)
        val address = it.email
        val available = it.email.isNotEmpty()
        InfoItem(emailInfoItemDrawableId, label, address, available, emailInfoItemClick)
    }
    open val emailInfoItemDrawableId: Int = R.drawable.contact_email
    /**
     * Passes the stored email unchanged; availability in the creator depends only on it being
     * non-empty.
     */
    open val emailInfoItemClick: (Any?) -> Any? = {
        openEmail(context, (it as Item).email)
        Unit
    }
    /* EMAIL INFOITEM */

    open val nameId: Int = R.id.item_name

    open val addressId: Int = R.id.item_address

    open val categoryIconId: Int = R.id.item_category_icon

    open val distanceFromUserSwitcherId: Int = R.id.item_distance_from_user_switcher

    open val itemInfoPagerId = R.id.item_info_pager
    /**
     * Looked up on each access; it is null before the view exists, when the id is missing or when
     * the found view is not an InfoPager.
     */
    protected val infoItemPager: InfoPager?
        get() = view?.findViewById<View>(itemInfoPagerId) as? InfoPager

    open val photoPagerContainerId: Int = R.id.item_photo_pager_container

    /**
     * The fragment's root view must be a ViewGroup or the cast throws; this is called once, from
     * onViewCreated.
     */
    open fun createItemBinder(): BaseItemBinder<Item> = BaseItemBinder(view as ViewGroup,
            hidePagerWhenNoPhoto,
            nameId,
            addressId = addressId,
            categoryIconId = categoryIconId,
            distanceFromUserSwitcherId = distanceFromUserSwitcherId,
            photoPagerContainerId = photoPagerContainerId)

    open val descriptionWebViewId: Int = R.id.item_description_web_view

    /**
     * Like the other view getters, this queries the view again on every access and is null without
     * a view or a matching id.
     */
    protected val descriptionWebView: WebView?
        get() = view?.findViewById<WebView>(descriptionWebViewId)

    open val itemDetailPanelId: Int = R.id.item_detail_panel

    protected val itemDetailPanel: ViewGroup?
        get() = view?.findViewById<ViewGroup>(itemDetailPanelId)

    open val dateStartId: Int = R.id.item_date_start
    protected val dateStartTextView: TextView?
        get() = view?.findViewById<TextView>(dateStartId)

    open val dateEndId: Int = R.id.item_date_end
    protected val dateEndTextView: TextView?
        get() = view?.findViewById<TextView>(dateEndId)

    /**
     * Runs the info pager, then the description, then the binder views and dates, then the photo
     * pager; overrides must keep binder steps after onViewCreated.
     */
    open fun prepareItemViews(item: Item) {
        setInfoPager(item)
        prepareDescription(item.description, descriptionWebView)
        bindViews(item)
        setPhotoPager(item)
    }

    /**
     * createItemBinder reads the fragment's view property, which is already set when onViewCreated
     * runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        baseItemBinder = createItemBinder()
    }

    /**
     * The pager is shown only if at least one row is available; for example, an item with empty
     * phone, www and email, empty address and 0.0 coordinates makes all four rows unavailable, so
     * the pager is hidden.
     */
    protected open fun setInfoPager(item: Item) {
        val list = ArrayList(getInfoPagerItems(item))
        if(!list.isNullOrEmpty() && !list.allNotAvailable()) {
            (infoItemPager as? View)?.visibility = View.VISIBLE
            infoItemPager?.setInfoItems(list, item)
        }
        else (infoItemPager as? View)?.visibility = View.GONE
    }

    /**
     * True when no row is available; it is also true for an empty list, which setInfoPager checks
     * first.
     */
    private fun List<InfoItem>.allNotAvailable(): Boolean = count { !it.available } == size

    /**
     * The click lambda captures this item, so each position indexes into this item's
     * multimediaList.
     */
    open fun setPhotoPager(item: Item) {
        baseItemBinder.setItemPhotoPager(item, childFragmentManager, pagerBuilder = pagerBuilder) { position ->
                pagerClick?.invoke(item.multimediaList, position)
        }
    }

    /**
     * Fills the binder-owned views first, then the two date fields found by dateStartId and
     * dateEndId.
     */
    protected fun bindViews(item: Item) {
        baseItemBinder.bind(item)
        setStartDate(dateStartTextView, item)
        setEndDate(dateEndTextView, item)
    }

    /**
     * A null dateEnd sets empty text, so a previous item's date does not stay on screen.
     */
    open fun setEndDate(dateEndTextView: TextView?, entity: Item) {
        dateEndTextView?.text = entity.dateEnd?.toDefaultString() ?: ""
    }

    /**
     * Same rule as setEndDate: a null dateStart clears the field.
     */
    open fun setStartDate(dateStartTextView: TextView?, entity: Item) {
        dateStartTextView?.text = entity.dateStart?.toDefaultString() ?: ""
    }

    /**
     * The description is wrapped by WebViewDecorator into styled HTML using the app-wide font
     * settings and loaded with null base and history URLs.
     */
    protected open fun prepareDescription(description: String, descriptionWebView: WebView?) {
        descriptionWebView?.apply {
            // A new client is installed on every call and receives the context and the item detail
            // panel.
            webViewClient = CustomWebViewClient(this@AbstractItemDetailFragment.context, itemDetailPanel)
            val fontSettings = BaseTreespotApplication.settings.fontSettings
            settings.defaultTextEncodingName = "utf-8"
            loadDataWithBaseURL(null, WebViewDecorator()
                    .removeHorizontalScroll()
                    .setTextAlignment("justify")
                    .setFont(fontSettings.WEB_VIEW_FONT_PATH, fontSettings.WEB_VIEW_FONT)
                    .setFontColor(fontSettings.WEB_VIEW_FONT_COLOR)
                    .setFontSize(fontSettings.WEB_VIEW_FONT_SIZE)
                    .build(description), "text/html", "UTF-8", null)
        }
    }

    /**
     * The row order is fixed as map, phone, website, email; overriding a creator changes that
     * row's content but not its position.
     */
    open fun getInfoPagerItems(item: Item): List<InfoItem> {
        val list = ArrayList<InfoItem>()
        list.add(mapInfoItemCreator(item))
        list.add(phoneInfoItemCreator(item))
        list.add(websiteInfoItemCreator(item))
        list.add(emailInfoItemCreator(item))
        return list
    }

    /**
     * Joins the numbers with a comma and space: ["123", "456"] gives "123, 456", a single number
     * is returned alone, and an empty list gives an empty string.
     */
    protected open fun preparePhoneNumber(phones: List<String>): String {
        val builder = StringBuilder()
        for (value in phones.withIndex()) {
            value.apply {
                if(index < phones.size -1) builder.append("${value.value}, ")
                else builder.append(value.value)
            }
        }
        return builder.toString()
    }

    /**
     * Loads only on a fresh start or when KillDetector reports the process was killed; when state
     * is restored otherwise, no load is requested here.
     */
    override fun hasItemId(itemId: Int, savedInstanceState: Bundle?) {
        if(savedInstanceState == null || KillDetector.wasKilled()) viewModel.loadItem(itemId)
    }

    open fun onItemLoaded(item: Item) {}

    /**
     * A subclass must call this for anything to render; each call adds its own subscription, so
     * calling it twice renders each item twice.
     */
    fun observeItem() {
        val disposable = itemEmitter
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Any state other than Success matches no branch and is ignored.
                    when(it) { is ResponseModel.Success -> { loadItem(it.data) } }
                }
        compositeDisposable.add(disposable)
    }

    /**
     * Runs on the main thread from observeItem: view preparation first, then the subclass hook,
     * then optional location tracking.
     */
    protected fun loadItem(item: Item) {
        prepareItemViews(item)
        onItemLoaded(item)
        if(observeLocation) observeLocation(item)
    }

    /**
     * The distance text starts empty because of the placeholder fix, then updates whenever the
     * reported latitude or longitude changes.
     */
    private fun observeLocation(data: Item) {
        // Fastest interval 10 and regular interval 30, both passed through toMillis, at balanced
        // power accuracy.
        val locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setFastestInterval(10L.toMillis())
                .setInterval(30L.toMillis())
        // Only LocationState.Success values pass; consecutive fixes at the same coordinates are
        // dropped, and an error goes to the empty handler, which stops updates without touching
        // the views.
        val disposable = observeUserLocation(locationRequest)
                .ofType(LocationState.Success::class.java).map { it.location }
                .subscribeOn(Schedulers.computation())
                .flatMap { Observable.just(it) }
                .distinctUntilChanged { previous, current ->
                    previous.latitude == current.latitude && previous.longitude == current.longitude
                }
                // Placeholder location emitted before the first real fix; it shows no distance
                .startWith(Location("fake_provider"))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy (
                        onError = {},
                        onNext = {
                            val (_, distance) = if (it.provider == "fake_provider") -1L to "" else data.calculateDistanceFromUser(it)
                            baseItemBinder.rebindDistanceFromUser(distance)
                            baseItemBinder.rebindOnNewLocation(it)
                        })
        // Disposed together with the item subscription through compositeDisposable.
        compositeDisposable.add(disposable)
    }
}
