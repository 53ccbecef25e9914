package pl.norririo.framework.treespot_framework.binder

import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import pl.norririo.framework.core.extensions.assureFactorySetOrSetDefault
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractItem
import pl.norririo.framework.treespot_framework.entities.abstractEntities.AbstractSimpleItem
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.photopager.PagerBuilder

/**
 * Shows an item in [view]: its name, address, picture, category icon, photos and distance from
 * the user, each in the view of the given id where [view] has one.
 */
open class BaseItemBinder<T : AbstractSimpleItem>(
    protected val view: ViewGroup,
    private val hidePagerWhenNoPhoto: Boolean = false,
    @IdRes private val nameId: Int = R.id.item_name,
    @IdRes private val addressId: Int = R.id.item_address,
    @IdRes private val categoryIconId: Int = R.id.item_category_icon,
    @IdRes private val distanceFromUserSwitcherId: Int = R.id.item_distance_from_user_switcher,
    @IdRes private val photoPagerContainerId: Int = R.id.item_photo_pager_container,
    @IdRes private val imageId: Int = R.id.item_image,
    @IdRes private val distanceFromUserIconId: Int = R.id.item_distance_from_user_icon
) {

    open var defaultDistanceFromUserTextColor: Int = BaseTreespotApplication.getColor(R.color.baseFontColor)

    /**
     * [entity] must be a T.
     */
    open fun bind(entity: AbstractSimpleItem) {
        @Suppress("UNCHECKED_CAST")
        val item = entity as T
        setItemName(view.findViewById(nameId), item)
        setItemAddress(view.findViewById(addressId), item)
        setItemImage(view.findViewById(imageId), item)
        setCategoryIcon(view.findViewById(categoryIconId), item)
    }

    open fun setItemName(nameTextView: TextView?, entity: T) {
        nameTextView?.text = entity.name
    }

    open fun setItemAddress(addressTextView: TextView?, entity: T) {
        addressTextView?.text = entity.address
    }

    /**
     * A recycled row shows the placeholder rather than the picture of the item it showed before.
     */
    open fun setItemImage(itemImageView: ImageView?, entity: T) {
        itemImageView?.let {
            if (entity.hasPhoto) BaseTreespotApplication.imageManager.loadItemPicture(entity.photoId, it, ImageSize.SMALL)
            else it.setImageResource(BaseTreespotApplication.settings.placeHolderDrawable)
        }
    }

    open fun setCategoryIcon(categoryIconView: ImageView?, entity: T) {
        categoryIconView?.let { BaseTreespotApplication.imageManager.loadCategoryIcon(entity.categoryId, it) }
    }

    /**
     * An empty distance (no location known) hides the distance and its icon, keeping their space.
     */
    fun rebindDistanceFromUser(distance: String) {
        val switcher = view.findViewById<TextSwitcher>(distanceFromUserSwitcherId) ?: return
        switcher.assureFactorySetOrSetDefault()
        (0 until switcher.childCount).forEach { (switcher.getChildAt(it) as TextView).setTextColor(defaultDistanceFromUserTextColor) }
        val visibility = if (distance.isEmpty()) View.INVISIBLE else View.VISIBLE
        if ((switcher.currentView as TextView).text != distance) switcher.setText(distance)
        switcher.visibility = visibility
        view.findViewById<View>(distanceFromUserIconId)?.visibility = visibility
    }

    /**
     * Called with each new location of the user, after the distance; for views that show more of
     * it.
     */
    open fun rebindOnNewLocation(location: Location) {}

    /**
     * Pages the item's photos in the pager container; a tap tells the photo's position. An item
     * without photos shows the placeholder, or no pager when [hidePagerWhenNoPhoto].
     */
    fun setItemPhotoPager(item: AbstractSimpleItem, fragmentManager: FragmentManager, pagerBuilder: PagerBuilder = PagerBuilder(), onClick: (Int) -> Unit) {
        val container = view.findViewById<View>(photoPagerContainerId) ?: return
        val photoIds = (item as? AbstractItem)?.multimediaList?.filter { it.isPhoto }?.map { it.id }
            ?.takeIf { it.isNotEmpty() } ?: listOf(item.photoId).filter { item.hasPhoto }
        if (photoIds.isEmpty() && hidePagerWhenNoPhoto) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        val photos = photoIds.map { Photo.Url(UrlProvider.getItemPictureUrl(it, ImageSize.LARGE)) }
            .ifEmpty { listOf(Photo.Resource(BaseTreespotApplication.settings.placeHolderDrawable)) }
        val pager = pagerBuilder.build(photos).apply { setOnItemClick(onClick) }
        fragmentManager.beginTransaction().replace(photoPagerContainerId, pager).commit()
    }
}
