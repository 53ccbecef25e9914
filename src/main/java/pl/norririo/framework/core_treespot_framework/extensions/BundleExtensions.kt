/*
 * Stores multimedia and sort options in a Bundle under fixed keys and reads them back; each get
 * must use the same key as its put, and both put functions return the Bundle so calls can chain.
 */
package pl.norririo.framework.core_treespot_framework.extensions

import android.os.Bundle
import pl.norririo.framework.core_treespot_framework.collectionSort.CollectionSortOption
import pl.norririo.framework.core_treespot_framework.entities.Multimedia

fun Bundle.putMultimedia(
    multimedia: Multimedia
): Bundle {
    putParcelable("multimedia", multimedia)
    return this
}

fun Bundle.getMultimedia(): Multimedia? {
    return getParcelable("multimedia")
}

fun Bundle.putSortOptions(options:List<CollectionSortOption>) = apply{
    // Copies the list into an ArrayList, the type putParcelableArrayList takes.
    putParcelableArrayList("sort_options", ArrayList(options))
}

fun Bundle.getSortOptions():MutableList<CollectionSortOption> = getParcelableArrayList("sort_options")
