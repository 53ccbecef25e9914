/*
 * Binds the outdoor-game multimedia settings card to OfflineQuestsViewModel, reusing the shared
 * OfflineDataView layout and behaviour.
 */
package pl.norririo.treespot.application_settings.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import pl.norririo.library.file_manager_library.FileProvider
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.treespot.application_settings.R
import pl.norririo.treespot.application_settings.viewModels.OfflineQuestsViewModel

class OfflineQuestsDataView(
    context: Context,
    attrs: AttributeSet?
) : OfflineDataView(context, attrs) {

    /**
     * Subscribes to state first, then fills the icon and texts, then installs the delete and
     * synchronize handlers; the FileProvider is captured only for deletion.
     */
    fun bindViewModel(
        viewModel: OfflineQuestsViewModel,
        lifecycleOwner: LifecycleOwner,
        fileProvider: FileProvider
    ) {
        // Each update carries the current expansion flag from the view model, and toggling the
        // panel writes the new flag back there.
        viewModel.viewStateData.observeSkipNull(lifecycleOwner) {
            onNewOfflineDataResponse(
                it,
                viewModel.isPanelExpanded(),
                { expanded -> viewModel.setPanelExpanded(expanded) }
            )
        }

        bind(
            iconRes = R.drawable.quest_ic,
            title = context.getString(R.string.outdoor_games_multimedia),
            info = context.getString(R.string.msg_offline_outdoor_games_multimedia_info),
            deleteLabel = context.getString(R.string.downloaded_multimedia)
        )

        onDeleteClick = { viewModel.onDeleteDataClicked(fileProvider) }
        onSynchronizeClick = { viewModel.onSynchronizeClicked() }
    }
}
