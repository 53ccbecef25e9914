/*
 * Kinds of multimedia: image, sound and panorama; Multimedia.isPhoto tests for IMAGE.
 */
package pl.norririo.framework.core_database.types

enum class MultimediaType {
    IMAGE, SOUND, PANORAMA
}
