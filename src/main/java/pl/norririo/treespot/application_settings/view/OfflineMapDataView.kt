/*
 * Binds the offline-map settings card to OfflineMapViewModel on top of the shared OfflineDataView
 * behaviour. bindViewModel subscribes to the view model's state, fills the card's icon and texts,
 * then sends delete clicks to map deletion with the given FileProvider and synchronize clicks to
 * the map creator. The expansion state lives in the view model: it is read with each new state and
 * written back through the callback. This card also uses its own layout, height and size label.
 */
package pl.norririo.treespot.application_settings.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.library.file_manager_library.FileProvider
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.dip
import pl.norririo.treespot.application_settings.R
import pl.norririo.treespot.application_settings.viewModels.OfflineMapViewModel

class OfflineMapDataView(
    context: Context,
    attrs: AttributeSet?,
) : OfflineDataView(context, attrs) {

    override val layoutId: Int
        get() = R.layout.settings_offline_map_data

    /**
     * Converted from 160 dp to pixels for the current screen density.
     */
    override var cardHeight: Int = dip(160)

    fun bindViewModel(viewModel: OfflineMapViewModel, lifecycleOwner: LifecycleOwner, fileProvider: FileProvider) {

        viewModel.viewStateData.observeSkipNull(lifecycleOwner) {
            onNewOfflineDataResponse(
                it,
                viewModel.isPanelExpanded(),
                { expanded -> viewModel.setPanelExpanded(expanded) }
            )
        }

        bind(
            iconRes = R.drawable.map_ic,
            title = context.getString(R.string.offline_maps),
            info = context.getString(R.string.msg_offline_map_info),
            deleteLabel = context.getString(R.string.downloaded_maps)
        )

        onDeleteClick = { viewModel.onDeleteMapsClicked(fileProvider) }
        onSynchronizeClick = { viewModel.onMapCreatorClicked() }
    }

    override fun bindFileSize(progress: Int, formattedSize: String) {
        // Progress is ignored; the size string gets a fixed MB suffix, so 12.5 shows as 12.5 MB.
        findViewById<TextView>(R.id.files_size).text = "$formattedSize MB"
    }

    // The label is the same whatever the synchronization state is.
    override fun setSynchronized(value: Boolean) {
        findViewById<TextView>(R.id.synchronize_files).text =
            BaseTreespotApplication.getString(R.string.run_map_creator)
    }
}
