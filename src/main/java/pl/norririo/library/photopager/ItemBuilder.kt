/*
 * Collects pager settings in a Bundle through fluent setters, then build hands that Bundle as
 * arguments to a new ItemPager. Keys are prefixed with PhotoPager's simple name. Only the setters
 * that were called leave keys behind, so whoever reads the Bundle needs defaults for the rest.
 */
package pl.norririo.library.photopager

import android.os.Bundle

class ItemBuilder {

    companion object {
        private val TAG = PhotoPager::class.simpleName
        val LAYOUT_RES = TAG + "LAYOUT_RES"
        val COUNTER_ID = TAG + "COUNTER_ID"
        val SCROLLABLE = TAG + "SCROLLABLE"
        val INTERVAL = TAG + "INTERVAL"
        val INDEX = TAG + "INDEX"
    }

    private val arguments = Bundle()

    /**
     * The scroll flag and its interval are always stored as a pair.
     */
    fun setScrollable(scrollable: Boolean, interval: Long): ItemBuilder {
        arguments.putBoolean(SCROLLABLE, scrollable)
        arguments.putLong(INTERVAL, interval)
        return this
    }

    fun setLayoutRes(layoutRes: Int): ItemBuilder {
        arguments.putInt(LAYOUT_RES, layoutRes)
        return this
    }

    fun setCurrentItem(position: Int): ItemBuilder {
        arguments.putInt(INDEX, position)
        return this
    }

    fun setCounterId(counterId: Int): ItemBuilder {
        arguments.putInt(COUNTER_ID, counterId)
        return this
    }

    @Throws(NoSuchFieldException::class)
    fun build(): ItemPager = ItemPager().apply {
        arguments = this@ItemBuilder.arguments
    }
}
