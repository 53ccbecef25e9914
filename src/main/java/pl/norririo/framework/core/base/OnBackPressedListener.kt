package pl.norririo.framework.core.base

/**
 * Gets the back press before the screen does; returns true when it handled it.
 */
interface OnBackPressedListener {
    fun onBackPressed(): Boolean
}
