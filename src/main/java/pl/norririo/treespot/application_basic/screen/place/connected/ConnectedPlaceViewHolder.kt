/*
 * Binds a connected-place row using the PlaceViewHolder layout handling. Its item binder is
 * created lazily against the row view. That binder takes its default distance text colour from
 * baseFontColor. It fills the image with the item's small photo when one exists, and with the
 * settings placeholder otherwise.
 */
package pl.norririo.treespot.application_basic.screen.place.connected

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import pl.norririo.framework.core_database.main.DatabaseInterferer
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.treespot_framework.binder.BaseItemBinder
import pl.norririo.framework.treespot_framework.entities.SimpleItem
import pl.norririo.library.view_utils_library.setImageResource
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.place.placeList.PlaceViewHolder
import android.widget.ImageView

class ConnectedPlaceViewHolder(itemView: View) : PlaceViewHolder(itemView) {

    /**
     * The binder is created on first access and needs itemView to be a ViewGroup, or that access
     * throws.
     */
    override val itemBinder: BaseItemBinder<SimpleItem> by lazy {
        object : BaseItemBinder<SimpleItem>(itemView as ViewGroup) {

            /**
             * The colour is resolved from DatabaseInterferer.Memory.context when the binder is
             * created, so that context must be set before any row binds.
             */
            override var defaultDistanceFromUserTextColor = ContextCompat.getColor(DatabaseInterferer.Memory.context, R.color.baseFontColor)

            override fun setItemImage(itemImageView: ImageView?, entity: SimpleItem) {
                // A row without an image view is skipped silently.
                itemImageView?.also {
                    // Without a photo the placeholder is set, which also replaces an image left
                    // over in a recycled row.
                    if (entity.hasPhoto) {
                        // Loads the picture by photoId at the small size into this row's image
                        // view.
                        BaseTreespotApplication.imageManager.loadItemPicture(entity.photoId, it, ImageSize.SMALL)
                    } else {
                        it.setImageResource(BaseTreespotApplication.settings.placeHolderDrawable)
                    }
                }
            }
        }
    }


}
