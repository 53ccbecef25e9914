package pl.norririo.library.photopager.zoom_image_view

import android.content.Context
import android.util.AttributeSet

/**
 * An image view that zooms and pans under the fingers, the served Zoomage view.
 */
class ZoomageView(context: Context, attrs: AttributeSet?) : com.jsibbold.zoomage.ZoomageView(context, attrs)
