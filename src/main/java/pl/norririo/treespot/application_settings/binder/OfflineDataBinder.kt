/*
 * Contract for a view showing offline data loading, error and sync states plus a clickable size
 * panel.
 */
package pl.norririo.treespot.application_settings.binder

interface OfflineDataBinder {

    fun setLoading(loading: Boolean)

    fun setError(error: Boolean)

    fun setSynchronized(isSynced: Boolean)

    fun loadSize(currentCount: Int,
                 totalCount: Int,
                 sizeInMB: Float,
                 onPanelClick: (Boolean) -> Unit)

}
