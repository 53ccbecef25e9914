/*
 * Configures the Android application entry point by plugging this app's own pieces into the shared
 * base application class: QR handling, routing, settings objects, the drawer-style inflater,
 * navigation and the dependency-injection modules. onCreate calls the base setup first, then picks
 * crash reporting or WebView debugging depending on the build. The settings objects assigned here
 * are singletons that other parts of the framework read from.
 */
package pl.norririo.treespot.luzyce_bory

import android.content.Context
import android.webkit.WebView
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import org.koin.core.module.Module
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.file.TreespotFileSettings
import pl.norririo.framework.core_treespot_framework.navigationDrawer.ProjectNavigator
import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener
import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.framework.treespot_framework.router.ControlledRouterImpl
import pl.norririo.library.android_utils_library.isDevelop
import pl.norririo.treespot.application_basic.base.CustomQrListener
import pl.norririo.treespot.luzyce_bory.intro.IntroModule
import pl.norririo.treespot.luzyce_bory.service.ServiceModule

class App : BaseTreespotApplication() {

    /**
     * Built on first access rather than at construction, so no QR listener exists until something
     * asks for one.
     */
    override val qrListener: QrListener by lazy { CustomQrListener() }

    /**
     * Created eagerly when the App instance is constructed, before onCreate runs.
     */
    override val currentControlledRouter: ControlledRouter = ControlledRouterImpl()

    override val appSettings: AbstractApplicationSettings = ApplicationSettings

    override val appFileSettings: FileSettings = TreespotFileSettings

    /**
     * The menu content layout, its background drawable and a 0.6 padding ratio are passed to every
     * inflater this returns.
     */
    override fun getCoreInflaterProvider(context: Context): CoreInflater =
        CoreInflater(context).withResidingMenu(contentID = R.layout.drawer_content,
            drawableID = R.drawable.drawer_background, paddingRatio = 0.6f)

    override fun onCreate() {
        // The base setup has to run first so that the framework is initialised before crash
        // reporting or debugging is switched on.
        super.onCreate()
        // Develop builds skip Crashlytics and instead allow remote inspection of WebView content;
        // all other builds report crashes.
        if (!isDevelop())
            Fabric.with(this, Crashlytics())
        else
            WebView.setWebContentsDebuggingEnabled(true)
    }

    /**
     * A getter, so each read returns a new navigator instance.
     */
    override val treespotNavigator: ProjectNavigator
        get() = CustomTreespotNavigator()

    /**
     * These three modules are the ones returned to the base class for dependency injection.
     */
    override fun initKoin(): List<Module> =
        listOf(
            SettingsModule(),
            ServiceModule(),
            IntroModule())
}
