/*
 * Binds the 3D panorama settings card to OfflinePanoramasViewModel, reusing the shared
 * OfflineDataView layout and behaviour.
 */
package pl.norririo.treespot.application_settings.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import pl.norririo.library.file_manager_library.FileProvider
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.treespot.application_settings.R
import pl.norririo.treespot.application_settings.viewModels.OfflinePanoramasViewModel

class OfflinePanoramaDataView(
    context: Context, attrs: AttributeSet?
) : OfflineDataView(context, attrs) {

    fun bindViewModel(
        viewModel: OfflinePanoramasViewModel,
        lifecycleOwner: LifecycleOwner,
        fileProvider: FileProvider
    ) {
        // Each state update is passed on with the view model's current expansion flag, and changes
        // to expansion are written back to it, so the view model, not this view, keeps that flag.
        viewModel.viewStateData.observeSkipNull(lifecycleOwner) {
            onNewOfflineDataResponse(
                it,
                viewModel.isPanelExpanded(),
                { expanded -> viewModel.setPanelExpanded(expanded) }
            )
        }

        bind(
            iconRes = R.drawable.panorama_ic,
            title = context.getString(R.string.panoramas_3d),
            info = context.getString(R.string.msg_offline_panoramas_info),
            deleteLabel = context.getString(R.string.downloaded_panoramas)
        )

        // Deletion needs the FileProvider passed in, while synchronizing needs nothing from the
        // view.
        onDeleteClick = { viewModel.onDeletePanoramasClicked(fileProvider) }
        onSynchronizeClick = { viewModel.onSynchronizationPanoramasClicked() }
    }
}
