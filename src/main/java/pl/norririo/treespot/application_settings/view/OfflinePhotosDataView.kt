/*
 * Binds the photographs settings card to OfflinePhotosViewModel, reusing the shared
 * OfflineDataView layout and behaviour; unlike the map, panorama and quest cards, it takes no
 * FileProvider.
 */
package pl.norririo.treespot.application_settings.view

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.treespot.application_settings.R
import pl.norririo.treespot.application_settings.viewModels.OfflinePhotosViewModel

class OfflinePhotosDataView(
    context: Context,
    attrs: AttributeSet?,
) : OfflineDataView(context, attrs) {

    fun bindViewModel(offlinePhotosViewModel: OfflinePhotosViewModel, lifecycleOwner: LifecycleOwner) {

        // The expansion state is read from and stored in the view model on every update rather
        // than kept in this view.
        offlinePhotosViewModel.viewStateData.observeSkipNull(lifecycleOwner) {
            onNewOfflineDataResponse(
                it,
                offlinePhotosViewModel.isPanelExpanded(),
                { expanded -> offlinePhotosViewModel.setPanelExpanded(expanded) }
            )
        }

        bind(
            iconRes = R.drawable.photo_ic,
            title = context.getString(R.string.photographs),
            info = context.getString(R.string.msg_offline_photo_info),
            deleteLabel = context.getString(R.string.downloaded_photos)
        )

        // Deletion gets the view's own Context instead of a FileProvider.
        onDeleteClick = { offlinePhotosViewModel.onDeletePhotosClicked(context) }
        onSynchronizeClick = { offlinePhotosViewModel.onSynchronizeClicked() }

    }
}
