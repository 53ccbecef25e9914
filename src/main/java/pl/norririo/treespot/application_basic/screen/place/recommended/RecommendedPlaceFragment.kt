/*
 * Shows one recommended place in a row layout and keeps a distance-from-user label updated as the
 * user's location changes. onViewCreated reads the item from the fragment arguments. It fills the
 * static image and text fields through prepareView, then starts observeLocation. observeLocation
 * maps each distinct location state to a pair whose text part is written into a TextSwitcher on
 * the main thread. The subscription goes into the inherited compositeDisposable, so its lifetime
 * follows that container.
 */
package pl.norririo.treespot.application_basic.screen.place.recommended

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView

import com.google.android.gms.location.LocationRequest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.extensions.assureFactorySetOrSetDefault
import pl.norririo.framework.core.extensions.toMillis
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.framework.treespot_framework.extensions.getSimpleItem
import pl.norririo.library.location_provider_library.extensions.isTheSameLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.treespot.application_basic.R

open class RecommendedPlaceFragment : AbstractPostFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.row_place, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, neither the views nor the location subscription are set up, and the
        // layout keeps its defaults.
        arguments?.let {
            val simpleItem: SimpleItem? = it.getSimpleItem()
            prepareView(view, simpleItem)
            observeLocation(view, simpleItem)
        }
    }

    protected fun observeLocation(view: View, simpleItem: SimpleItem?) {
        // Asks for balanced-power accuracy with a normal interval of 30 and a fastest interval of
        // 5, both converted with toMillis.
        val request = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setFastestInterval(5L.toMillis())
            .setInterval(30L.toMillis())
        // Consecutive states that isTheSameLocation treats as equal are dropped, so the label is
        // not redrawn for a repeated fix.
        val disposable = observeUserLocation(request)
            .distinctUntilChanged { t1, t2 ->
                isTheSameLocation(t1, t2)
            }
            .subscribeOn(Schedulers.newThread())
            .map {
                // Any non-Success state maps to (-1, ""), and so does a Success with a null item.
                // The subscriber treats that pair as "hide the distance".
                if (it is LocationState.Success) {
                    // a missing item must not emit null into the stream
                    simpleItem?.calculateDistanceFromUser(it.location) ?: Pair(-1L, "")
                } else {
                    Pair(-1L, "")
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it ->
                val text: String = it?.second ?: ""
                // The switcher is looked up on every emission; if the layout lacks it, the
                // emission is ignored.
                val textSwitcherDistanceFromUser = view.findViewById<TextSwitcher>(R.id.item_distance_from_user_switcher)
                textSwitcherDistanceFromUser?.also {
                    it.assureFactorySetOrSetDefault()
                    // Both children are cast to TextView, so the switcher must hold TextView
                    // children at indexes 0 and 1 or the cast throws.
                    val textView1 = it.getChildAt(0) as TextView
                    val textView2 = it.getChildAt(1) as TextView
                    textView1.setTextColor(loadColor(context, R.color.blizzard_blue))
                    textView2.setTextColor(loadColor(context, R.color.blizzard_blue))
                    // For example, a Success whose calculated text is non-empty shows that text
                    // and the icon. Empty text hides both with INVISIBLE, which keeps their space
                    // so the row does not shift.
                    if (text.isNotEmpty()) {
                        it.setText(text)
                        it.visibility = View.VISIBLE
                        view.findViewById<ImageView>(R.id.item_distance_from_user_icon)?.visibility = View.VISIBLE
                    } else {
                        it.setText("")
                        it.visibility = View.INVISIBLE
                        view.findViewById<ImageView>(R.id.item_distance_from_user_icon)?.visibility = View.INVISIBLE
                    }
                }
            }
        compositeDisposable.add(disposable)
    }


    /**
     * Open so subclasses can change how the row is filled; a null item leaves every view
     * untouched.
     */
    open fun prepareView(view: View, simpleItem: SimpleItem?) {
        simpleItem?.also {
            BaseTreespotApplication.imageManager
                .loadItemPicture(it.photoId, view.findViewById(R.id.item_image))
            BaseTreespotApplication.imageManager
                .loadCategoryIcon(it.categoryId, view.findViewById(R.id.item_category_icon))

            view.findViewById<TextView>(R.id.item_address)?.text = simpleItem.address
            view.findViewById<TextView>(R.id.item_name)?.text = simpleItem.name

        }
    }

}
