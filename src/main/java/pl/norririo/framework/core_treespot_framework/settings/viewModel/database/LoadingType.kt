package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

enum class LoadingType {
    NONE,
    /** Asking the server for its update time. */
    NETWORK,
    /** The background service is downloading the database. */
    SERVICE
}
