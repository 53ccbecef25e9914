/*
 * Shows one photo of a pager in a zoomable view. newInstance packs the position, Photo, scale type
 * and zoom flag into the fragment arguments. onViewCreated reads those back, or the saved state
 * after recreation, builds a request from the Photo and loads it into the view. The placeholder
 * comes only from setPlaceholder or the saved state, so it must be set before the view is created
 * to affect the first display.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.photo_utils_library.PhotoRequest
import pl.norririo.library.photopager.zoom_image_view.ZoomageView

internal class ImageFragment : Fragment() {

    companion object {
        /**
         * Keys are prefixed with the class's simple name so they stay apart from other keys in the
         * same Bundle.
         */
        private val TAG = ImageFragment::class.java.simpleName
        private val POSITION = TAG + "POSITION"
        private val ARGS_MULTIMEDIA_FILE = TAG + "ARGS_MULTIMEDIA_FILE"
        private val ARGS_ZOOM = TAG + "ARGS_ZOOM"
        private val ARGS_SCALE_TYPE = TAG + "ARGS_SCALE_TYPE"
        /**
         * SAVED_* keys are written in onSaveInstanceState; SAVED_PLACEHOLDER is only present when
         * a placeholder was set.
         */
        private val SAVED_PLACEHOLDER = TAG + "SAVED_PLACEHOLDER"
        private val SAVED_POSITION = TAG + "SAVED_POSITION"
        private val SAVED_SCALE_TYPE = TAG + "SAVED_SCALE_TYPE"
        private val SAVED_ZOOM = TAG + "SAVED_ZOOM"
        fun newInstance(
            position: Int,
            file: Photo,
            scaleType: ImageView.ScaleType,
            zoomEnabled: Boolean,
            ): ImageFragment {
            val args = Bundle()
            args.putInt(POSITION, position)
            args.putParcelable(ARGS_MULTIMEDIA_FILE, file)
            args.putBoolean(ARGS_ZOOM, zoomEnabled)
            // ScaleType is an enum, so it is stored as Serializable and cast back when read.
            args.putSerializable(ARGS_SCALE_TYPE, scaleType)
            val fragment = ImageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var file: Photo? = null
    private var zoomEnabled: Boolean = false
    private var position: Int = 0
    private var scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_CROP
    /**
     * Null means no placeholder is set.
     */
    private var placeholderRes: Int? = null


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_image, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Arguments are read only on first creation; after recreation each saved value replaces
        // the default only when its key exists.
        if (savedInstanceState == null) {
            position = arguments?.getInt(POSITION) ?: 0
            scaleType = arguments?.getSerializable(ARGS_SCALE_TYPE) as ImageView.ScaleType? ?: ImageView.ScaleType.CENTER_CROP
            zoomEnabled = arguments?.getBoolean(ARGS_ZOOM) ?: false
        }
        savedInstanceState?.let {
            if (it.containsKey(SAVED_PLACEHOLDER)) {
                placeholderRes = it.getInt(SAVED_PLACEHOLDER)
            }
            if (it.containsKey(SAVED_POSITION)) {
                position = it.getInt(SAVED_POSITION)
            }
            if (it.containsKey(SAVED_SCALE_TYPE)) {
                scaleType = it.getSerializable(SAVED_SCALE_TYPE) as ImageView.ScaleType
            }
            if (it.containsKey(SAVED_ZOOM)) {
                zoomEnabled = it.getBoolean(SAVED_ZOOM)
            }
        }

        // The Photo is re-read from the arguments every time, because it is never put in the saved
        // state.
        if (arguments?.containsKey(ARGS_MULTIMEDIA_FILE) == true) {
            file = arguments?.getParcelable(ARGS_MULTIMEDIA_FILE)
        }

        // Without a Photo, an empty Url is loaded so that a request still exists to carry the
        // placeholder; no transition is added in that case.
        val request = if (file != null) {
            file!!.load(context!!).addTransition()
        } else {
            Photo.Url("").load(context!!)
        }
        if (placeholderRes != null) {
            request.addPlaceholder(placeholderRes!!)
        }

        // One flag drives both zoom and panning, and the view is configured before the load
        // starts.
        requireView().findViewById<ZoomageView>(R.id.photo).apply {
            isZoomable = zoomEnabled
            isTranslatable = zoomEnabled
            setScaleType(scaleType)
        }.also {
            request.loadInto(requireView().findViewById<ZoomageView>(R.id.photo))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        placeholderRes?.let { outState.putInt(SAVED_PLACEHOLDER, it) }
        outState.putInt(SAVED_POSITION, position)
        outState.putSerializable(SAVED_SCALE_TYPE, scaleType)
        outState.putBoolean(SAVED_ZOOM, zoomEnabled)
    }

    /**
     * Takes effect at the next onViewCreated; calling it once the view exists leaves the shown
     * image unchanged.
     */
    fun setPlaceholder(noPhotoRes: Int?) {
        placeholderRes = noPhotoRes
    }
}
