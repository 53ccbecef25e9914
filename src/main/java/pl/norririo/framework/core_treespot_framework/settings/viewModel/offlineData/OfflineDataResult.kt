/*
 * Whether an offline data type is set to be synchronized.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData

sealed class OfflineDataResult {
    object Synchronized : OfflineDataResult()
    object NotSynchronized : OfflineDataResult()
}
