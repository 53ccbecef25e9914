/*
 * Names the kinds of source a Photo can hold, one constant for each kind.
 */
package pl.norririo.library.panorama_view.model

enum class PhotoType {
    URL, FILE, RESOURCE, DRAWABLE
}
