/*
 * Boots the app from an abstract Application whose subclass supplies settings, router, navigator,
 * Koin modules and hooks. onCreate starts Koin, installs the Rx main-thread scheduler, then copies
 * the subclass values into companion statics that the rest of the app reads. The order of those
 * assignments matters, because later steps read the statics. Database creation and push setup run
 * in a background coroutine; its Job is kept so callers can suspend in waitUntilAppReady. Camera
 * defaults are built lazily from latLngToZoom on first access.
 */
package pl.norririo.framework.core_treespot_framework.configuration

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Looper

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.model.LatLng

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import library.admistad.pl.map_library.CameraUpdate.CameraUpdateCreator
import library.admistad.pl.map_library.CameraUpdate.SafeCameraUpdate

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.context.startKoin

import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_database.DatabaseApplication
import pl.norririo.framework.core_database.DatabaseInitializator
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.databaseManager.DatabaseManagerInitializator
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.imageManager.ImageManager
import pl.norririo.framework.core_treespot_framework.logger.TreespotLogger
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.core_treespot_framework.networking.NetworkingModule
import pl.norririo.framework.core_treespot_framework.qr_codes.EmptyQrListener
import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.core_treespot_framework.settings.BaseSettingsModule
import pl.norririo.framework.core_treespot_framework.splash.SplashModule
import pl.norririo.framework.core_treespot_framework.util.ApplicationCache
import pl.norririo.library.location_provider_library.location.LastLocation
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.view_utils_library.loadColor

import rx_fcm.FcmReceiverUIBackground
import rx_fcm.client.PushSettings

abstract class BaseTreespotApplication : Application() {

    /**
     * Built on first access and passed true; subclasses may override it.
     */
    open val treespotLogger: TreespotLogger by lazy { TreespotLogger(true) }
    open val qrListener: QrListener = EmptyQrListener()

    /**
     * These abstract values are read only inside onCreate, so subclass initializers must make them
     * ready by then.
     */
    protected abstract val appSettings: AbstractApplicationSettings
    protected abstract val appFileSettings: FileSettings
    abstract val currentControlledRouter: ControlledRouter

    abstract fun getCoreInflaterProvider(context: Context): CoreInflater

    /**
     * These modules are appended after the three framework modules in the Koin module list.
     */
    abstract fun initKoin(): List<Module>

    abstract val treespotNavigator: ProjectNavigator

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@BaseTreespotApplication)
            modules(
                listOf(
                    NetworkingModule(),
                    BaseSettingsModule(),
                    SplashModule()
                ) + initKoin()
            )
        }

        // The true flag makes the main-thread scheduler post asynchronous messages, so work is not
        // held back behind frame sync barriers.
        RxAndroidPlugins.setInitMainThreadSchedulerHandler {
            AndroidSchedulers.from(Looper.getMainLooper(), true)
        }

        // Assigned first because getString, isGoogleApiAvailable, the database initializer and
        // initializeDatabaseManager all read this static.
        application = this

        logger = treespotLogger
        settings = appSettings
        controlledRouter = currentControlledRouter

        // Runs after logger, settings and router are set but before the image manager, databases,
        // navigator and file settings, so overrides must not read those lateinit statics yet.
        prepareApplication()

        // Router listeners and Maps initialization happen only when the configured router type is
        // on.
        if (settings.databaseSettings.routerSettings.routerType.isOn()) {
            controlledRouter.initListeners()
            MapsInitializer.initialize(this)
        }
        // An errorDrawable of -1 means none: with placeholder P and error -1, the manager gets (P,
        // P).
        imageManager = prepareImageManager(
            appSettings.placeHolderDrawable,
            appSettings.errorDrawable.takeIf { it != -1 }
                ?: appSettings.placeHolderDrawable)
        // Must be set before defaultCameraUpdate is first read, since its lazy initializer uses
        // this pair.
        latLngToZoom = appSettings.baseCameraUpdateIngredients

        ApplicationCache().clear()

        DatabaseApplication.initialize(
            DatabaseInitializator(
                application,
                settings.databaseSettings
            )
        )
        // Runs synchronously before the launch below, so manager is assigned before
        // createDatabases reads it.
        initializeDatabaseManagers()
        // GlobalScope ties the job to no lifecycle. Databases are created on the IO dispatcher,
        // and push setup starts only after that finishes.
        appRecreationJob = GlobalScope.launch {
            withContext(Dispatchers.IO) {
                createDatabases()
            }
            initializePush(settings.pushSettings)
        }
        // Navigator and file settings are assigned last, after the background job is launched.
        projectNavigator = treespotNavigator
        fileSettings = appFileSettings
    }

    open fun initializeDatabaseManagers() {
        initializeDatabaseManager()
    }

    open fun prepareApplication() {
    }

    /**
     * Only the WithSimplePush branch registers a receiver. Its cast throws ClassCastException if
     * the notification creator is not an FcmReceiverUIBackground.
     */
    open suspend fun initializePush(pushSettings: PushSettings) {
        when (pushSettings) {
            is PushSettings.WithPush -> logger.withPushLog()
            is PushSettings.WithSimplePush -> {
                logger.simplePushLog()
                pushSettings.dataReceiver.register(
                    this,
                    pushSettings.notificationCreator as FcmReceiverUIBackground
                )
            }
            is PushSettings.NoPush -> logger.noPushLog()
        }
    }

    private fun prepareImageManager(placeHolderDrawable: Int, errorDrawable: Int): ImageManager =
        ImageManager(placeHolderDrawable, errorDrawable)

    /**
     * Depends on the companion manager, which initializeDatabaseManagers sets earlier in onCreate.
     */
    open suspend fun createDatabases() {
        manager.createDatabase()
    }

    companion object {
        // Started in onCreate; finishes once databases and push are set up
        @JvmStatic
        private var appRecreationJob: Job? = null

        /**
         * Returns at once if no job was launched yet. join also returns normally when the job
         * failed or was cancelled.
         */
        suspend fun waitUntilAppReady() {
            appRecreationJob?.let { it.join() }
        }

        @JvmStatic
        lateinit var logger: TreespotLogger

        @JvmStatic
        lateinit var settings: AbstractApplicationSettings

        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var application: Application

        /**
         * Any status other than SUCCESS counts as unavailable.
         */
        fun isGoogleApiAvailable(): Boolean =
            GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(application) == ConnectionResult.SUCCESS

        @JvmStatic
        lateinit var manager: AbstractDatabaseManager

        /**
         * Reached through the open initializeDatabaseManagers. It builds the manager from the
         * static settings and application, so both must already be assigned.
         */
        private fun initializeDatabaseManager() {
            manager = settings.databaseSettings.databaseManager.initialize(
                DatabaseManagerInitializator(
                    application,
                    settings.databaseSettings.databaseConfigurations
                )
            )
        }

        fun getString(@StringRes id: Int): String {
            return application.getString(id)
        }

        fun getColor(@ColorRes id: Int) = application.loadColor(id)

        @JvmStatic
        lateinit var fileSettings: FileSettings
        lateinit var projectNavigator: ProjectNavigator
        @JvmStatic
        lateinit var controlledRouter: ControlledRouter

        @JvmStatic
        lateinit var imageManager: ImageManager

        /**
         * Holds the default camera target and its zoom level.
         */
        lateinit var latLngToZoom: Pair<LatLng, Float>

        @JvmStatic
        val defaultCameraUpdate: SafeCameraUpdate by lazy {
            // If this throws, lazy caches nothing, so the next access runs the check again.
            if (!isGoogleApiAvailable()) {
                throw RuntimeException()
            }
            SafeCameraUpdate.createFromSafe(
                CameraUpdateFactory.newLatLngZoom(
                    latLngToZoom.first,
                    latLngToZoom.second
                )
            )
        }

        @JvmStatic
        val cameraUpdateCreator: CameraUpdateCreator by lazy {
            // First access also reads defaultCameraUpdate, so it carries the same Play Services
            // check and exception.
            CameraUpdateCreator(defaultCameraUpdate)
        }

        /**
         * A replaceable lambda; by default it resolves ids through the static application.
         */
        var stringProvider: (Int) -> String = { id -> application.getString(id) }

        /**
         * The custom getter ignores the backing field, so it always returns
         * LastLocation.lastUserLocation and never the Disabled initializer or an assigned value.
         */
        @JvmStatic
        var lastUserLocation: LocationState = LocationState.Disabled
            get() = LastLocation.lastUserLocation
    }
}
