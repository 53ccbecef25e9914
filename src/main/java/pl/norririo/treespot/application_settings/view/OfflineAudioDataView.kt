/*
 * Audio-guide version of the offline data panel. bindViewModel sets the panel's icon and texts,
 * then feeds each non-null view state to the panel with the view model's expansion flag. It also
 * routes delete and synchronize clicks to the view model.
 */
package pl.norririo.treespot.application_settings.view

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.LifecycleOwner

import pl.norririo.library.file_manager_library.FileProvider
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.treespot.application_settings.R
import pl.norririo.treespot.application_settings.viewModels.OfflineAudioViewModel

class OfflineAudioDataView(
    context: Context,
    attrs: AttributeSet?
) : OfflineDataView(context, attrs) {

    fun bindViewModel(
        viewModel: OfflineAudioViewModel,
        lifecycleOwner: LifecycleOwner,
        fileProvider: FileProvider
    ) {
        // The expansion flag is read from the view model and written back through the callback, so
        // the view itself keeps no copy of it.
        viewModel.viewStateData.observeSkipNull(lifecycleOwner) {
            onNewOfflineDataResponse(
                it,
                viewModel.isPanelExpanded()
            ) { expanded -> viewModel.setPanelExpanded(expanded) }
        }
        bind(
            R.drawable.headphones_ic,
            context.getString(R.string.audio_guide),
            context.getString(R.string.msg_offline_audio_guide_info),
            context.getString(R.string.downloaded_audio_files)
        )
        // The file provider is captured here and used only when the user deletes the audio files.
        onDeleteClick = { viewModel.onDeleteAudioClicked(fileProvider) }
        onSynchronizeClick = { viewModel.onSynchronizationAudioClicked() }
    }
}
