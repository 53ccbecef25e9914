/*
 * Overrides extractValue to give the fragment's host activity as T, or null.
 */
package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment

class ParentActivityDelegate<T> : BaseParentDelegate<T>() {

    override fun extractValue(fragment: Fragment): T? {
        return fragment.activity as? T
    }
}
