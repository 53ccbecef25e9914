package pl.norririo.library.panorama_view.model

/**
 * A photo to load and its source: a URL (String), a File, a drawable resource id (Int) or a
 * Drawable, as [type] says.
 */
class Photo(val type: PhotoType, val file: Any)
