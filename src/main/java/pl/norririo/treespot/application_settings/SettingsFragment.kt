package pl.norririo.treespot.application_settings

import android.content.Intent
import android.os.Bundle
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelStoreOwner
import androidx.transition.TransitionManager
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ApplicationTags
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.LoadingType
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsDatabaseViewEffect
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsDatabaseViewModel
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.SettingsViewState
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataViewEffect
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_settings.binder.DatabaseViewBinder
import pl.norririo.treespot.application_settings.map_area.MapAreaActivity
import pl.norririo.treespot.application_settings.view.OfflineMapDataView
import pl.norririo.treespot.application_settings.view.OfflinePhotosDataView
import pl.norririo.treespot.application_settings.viewModels.OfflineMapViewModel
import pl.norririo.treespot.application_settings.viewModels.OfflinePhotosViewModel

class SettingsFragment : ArgumentProcessorFragment() {
    override val layoutId: Int = R.layout.fragment_new_settings

    private val synchronizationPreferences: SynchronizationPreferences by inject()

    /**
     * Scoped to the activity, so this state outlives the fragment's view and is shared with other
     * fragments of the same activity.
     */
    private val databaseViewModel: SettingsDatabaseViewModel by sharedViewModel(from = { activity as ViewModelStoreOwner })
    private val offlinePhotosDataViewModel: OfflinePhotosViewModel by sharedViewModel(from = { activity as ViewModelStoreOwner })
    private val offlineMapsDataViewModel: OfflineMapViewModel by sharedViewModel(from = { activity as ViewModelStoreOwner })

    /**
     * Built on first use from the view existing at that moment, so it must not be touched before
     * the view is created.
     */
    private val databaseViewBinder: DatabaseViewBinder by lazy { DatabaseViewBinder(view!!) }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        databaseViewModel.viewStateData.observeSkipNull(
            viewLifecycleOwner,
            this::onNewDatabaseResponse
        )

        view!!.findViewById<OfflinePhotosDataView>(R.id.offline_photos)
            .bindViewModel(offlinePhotosDataViewModel, viewLifecycleOwner)

        // The map view also receives the file provider for map files.
        view!!.findViewById<OfflineMapDataView>(R.id.offline_maps)
            .bindViewModel(
                offlineMapsDataViewModel,
                viewLifecycleOwner,
                BaseTreespotApplication.fileSettings.getFileProvider(FileType.MAP)
            )

        databaseViewModel.viewEffectData.observeEvent(
            viewLifecycleOwner,
            this::onNewSettingsDatabaseViewEffect
        )

        offlinePhotosDataViewModel.viewEffectData.observeEvent(
            viewLifecycleOwner,
            this::onNewOfflineDataViewEffect
        )

        offlineMapsDataViewModel.viewEffectData.observeEvent(
            viewLifecycleOwner,
            this::onNewOfflineDataViewEffect
        )

        // Observers are attached above before starting, so effects emitted by start reach this
        // fragment.
        databaseViewModel.start()
        offlinePhotosDataViewModel.start()
        offlineMapsDataViewModel.start()

        // Set before the listener below is attached, so restoring the stored value does not write
        // it straight back to preferences.
        view!!.findViewById<Switch>(R.id.over_wifi).isChecked =
            synchronizationPreferences.synchronizeOverWifiOnly()

        prepareApplicationVersion(BaseTreespotApplication.settings.applicationVersion)

        // Safe call: if the layout has no such view, no handler is attached.
        view!!.findViewById<TextView>(R.id.about_app)?.onClick {
            BaseTreespotApplication.projectNavigator(requireContext(), ApplicationTags.aboutAppTag)
        }

        view!!.findViewById<TextView>(R.id.policy_privacy)?.onClick {
            BaseTreespotApplication.projectNavigator(requireContext(), ApplicationTags.policyPrivacyTag)
        }

        view!!.findViewById<Switch>(R.id.over_wifi)
            .setOnCheckedChangeListener { _, checked ->
                synchronizationPreferences.putSynchronizeOverWifi(checked)
            }
    }

    private fun onNewDatabaseResponse(viewState: SettingsViewState) {
        // Must run before the binder changes visibilities, so those changes are animated.
        TransitionManager.beginDelayedTransition(view!!.findViewById<ConstraintLayout>(R.id.root))

        // Loading takes priority: an error is shown only when nothing is loading, and database
        // info only when there is neither.
        when {
            viewState.loadingType != LoadingType.NONE -> {
                databaseViewBinder.hideError()
                databaseViewBinder.showLoading(viewState.loadingType)
            }
            viewState.showError -> {
                databaseViewBinder.hideLoading()
                // Retrying re-checks the update time instead of starting an update.
                databaseViewBinder.showError(viewState.errorMessage) {
                    databaseViewModel.checkUpdateTime()
                }
            }
            else -> {
                databaseViewBinder.hideLoading()
                databaseViewBinder.hideError()
                databaseViewBinder.showDbInfo(viewState.isDatabaseActual) {
                    databaseViewModel.onUpdateDatabaseClicked()
                }
            }

        }
    }

    private fun onNewSettingsDatabaseViewEffect(settingsDatabaseViewEffect: SettingsDatabaseViewEffect) {
        when (settingsDatabaseViewEffect) {
            is SettingsDatabaseViewEffect.Synchronize -> {
                startBgService(settingsDatabaseViewEffect.tasks)
            }
        }
    }

    /**
     * Effects not listed here are ignored.
     */
    private fun onNewOfflineDataViewEffect(offlineDataViewEffect: OfflineDataViewEffect) {
        when (offlineDataViewEffect) {
            is OfflineDataViewEffect.Synchronize -> {
                startBgService(offlineDataViewEffect.tasks)
            }
            OfflineDataViewEffect.NoInternetError -> {
                Toast.makeText(
                    context,
                    R.string.no_internet_connection,
                    Toast.LENGTH_LONG
                ).show()
            }
            OfflineDataViewEffect.MapCreator -> {
                // Read once so the same context is used both to start the activity and to build
                // its intent.
                val context = context
                context.startWithDefaultAnimation(
                    Intent(
                        context,
                        MapAreaActivity::class.java
                    )
                )
            }
            else -> {}
        }
    }

    private fun prepareApplicationVersion(version: String) {
        val applicationVersion = view!!.findViewById<TextView>(R.id.application_version)

        // Resource label, a colon, then the version, e.g. "<label>: 1.2.3".
        applicationVersion.text =
            "${getString(R.string.application_version)}: $version"
    }

    /**
     * Each task goes into one bundle with its paired Int. An empty list still starts the service,
     * with an empty bundle.
     */
    private fun startBgService(tasks: List<Pair<ServiceTask, Int>>) {
        val bundle = Bundle()
        tasks.forEach {
            bundle.putServiceTask(it.first, it.second)
        }

        // On Android 8.0 and later a service started this way must call startForeground soon after
        // starting, or the system stops it.
        ContextCompat.startForegroundService(
            context,
            IntentFactory.createWithBundle(
                context,
                BaseTreespotApplication.settings.backgroundTaskServiceClass,
                bundle
            )
        )
    }
}
