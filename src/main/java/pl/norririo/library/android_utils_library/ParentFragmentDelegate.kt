/*
 * Overrides extractValue to give the fragment's parent fragment as T, or null.
 */
package pl.norririo.library.android_utils_library

import androidx.fragment.app.Fragment

class ParentFragmentDelegate<T> : BaseParentDelegate<T>() {

    override fun extractValue(fragment: Fragment): T? {
        return fragment.parentFragment as? T
    }
}
