/*
 * What one offline card shows: loading, error, synchronize flag, file counts and size.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData

data class OfflineModuleViewState(
    val isLoading: Boolean,
    val showError: Boolean,
    val isSynchronized: Boolean,
    val cachedFiles: Int,
    val totalFiles: Int,
    val sizeMB: Float
)
