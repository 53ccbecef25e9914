/*
 * What the database settings part shows: loading kind, error, freshness.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

data class SettingsViewState(
    val loadingType: LoadingType,
    val showError: Boolean,
    val errorMessage: String?,
    val isDatabaseActual: Boolean
)
