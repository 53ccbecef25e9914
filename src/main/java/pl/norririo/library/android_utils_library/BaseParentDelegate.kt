package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment
import kotlin.reflect.KProperty

/**
 * A fragment's property taken from its host (see the subclasses); reading it before the host is
 * there throws.
 */
abstract class BaseParentDelegate<T> {

    abstract fun extractValue(fragment: Fragment): T?

    operator fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        extractValue(thisRef) ?: throw IllegalStateException("No parent for ${property.name}")
}
