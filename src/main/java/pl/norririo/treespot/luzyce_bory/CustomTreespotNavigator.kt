/*
 * Supplies this app's navigation drawer handlers by overriding the handler properties of
 * TreespotNavigator, and each handler turns a Context into an Activity launch. Most handlers build
 * a Bundle of category type and task flags, copy it into an Intent for a list, map or web screen,
 * and start it with the default animation. The simpler handlers start an Activity with no extras.
 * initCustomViews wires extra drawer and intro views after the base class has set up its own, and
 * it sends both QR buttons through a camera permission check before the ZXing scanner opens.
 */
package pl.norririo.treespot.luzyce_bory

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.zxing.integration.android.IntentIntegrator
import io.reactivex.rxkotlin.subscribeBy
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.putVersion
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.RouterTypePickHelper
import pl.norririo.framework.core_treespot_framework.tasks.GlobalMapTasks
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.map.MapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putCategoryType
import pl.norririo.framework.treespot_framework.extensions.putMapUpdateStrategy
import pl.norririo.framework.treespot_framework.extensions.putSlug
import pl.norririo.framework.treespot_framework.navigationDrawer.TreespotNavigator
import pl.norririo.framework.treespot_framework.taskFactories.ItemListTaskFactory
import pl.norririo.library.android_utils_library.putTitle
import pl.norririo.library.android_utils_library.putURL
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.view_utils_library.longToast
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_basic.screen.article.list.ArticleListActivity
import pl.norririo.treespot.application_basic.screen.event.list.EventListActivity
import pl.norririo.treespot.application_basic.screen.general.AboutAppActivity
import pl.norririo.treespot.application_basic.screen.general.WebViewActivity
import pl.norririo.treespot.application_basic.screen.listCategory.dialog.CategoryListActivity
import pl.norririo.treespot.application_basic.screen.listCategory.dialog.CategoryTripListActivity
import pl.norririo.treespot.application_basic.screen.map.GlobalMapActivity
import pl.norririo.treespot.application_basic.screen.planner.PlannerActivity
import pl.norririo.treespot.application_settings.SettingsActivity

/**
 * The intro screen class is read from BaseTreespotApplication.settings when this object is
 * constructed, so those settings must already be readable at that point.
 */
class CustomTreespotNavigator : TreespotNavigator(BaseTreespotApplication.settings.introActivityClass){
    /**
     * This is a getter, so every read returns a new lambda, and the base class chooses when to
     * read and call it. The lambda tags the bundle with the EVENT category and the
     * load-by-category-type task, and the list screen receives them as extras.
     */
    override val onEventClick: (context: Context) -> Unit
        get() = { context: Context ->
            Bundle().putCategoryType(CategoryType.EVENT)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE, 1)
                .let {
            // let swaps the Bundle for the Intent it fills, so the also below gets the finished
            // Intent rather than the Bundle.
            Intent(context, EventListActivity::class.java).also {
                        intent -> intent.putExtras(it)
                }
            }.also {
                context.startWithDefaultAnimation(it)
            }
        }

    override val onTripClick: (context: Context) -> Unit
        get() = {context: Context ->
            Bundle().putCategoryType(CategoryType.TRIP)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)
                .let {
                    // Trips open CategoryTripListActivity, while places below use the generic
                    // CategoryListActivity with the same task and a different category.
                    Intent(context, CategoryTripListActivity::class.java).also {
                            intent -> intent.putExtras(it)
                    }
                }.also {
                    context.startWithDefaultAnimation(it)
                }
        }

    override val onPlaceClick: (context: Context) -> Unit
        get() = { context: Context ->
            Bundle().putCategoryType(CategoryType.PLACE)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE)
                .let {
                    Intent(context, CategoryListActivity::class.java).also {
                            intent -> intent.putExtras(it)
                    }
                }.also {
                    context.startWithDefaultAnimation(it)
                }
        }

    /**
     * The map bundle carries the global router task, three map tasks and the POIS update strategy
     * together, so GlobalMapActivity gets all of them in one set of extras.
     */
    override val onMapClick: (context: Context) -> Unit
        get() = { context: Context ->
            Bundle().putTask(RouterTypePickHelper.PREPARE_GLOBAL_ROUTER)
                .putTask(GlobalMapTasks.SHOW_ALL_POIS)
                .putTask(GlobalMapTasks.OBSERVE_SQL_SEGMENTS)
                .putTask(GlobalMapTasks.ENABLE_POI_FILTER)
                .putMapUpdateStrategy(MapUpdateStrategy.POIS)
                .let {
                    Intent(context, GlobalMapActivity::class.java).also { intent -> intent.putExtras(it) }
                }.also {
                    context.startWithDefaultAnimation(it)
                }
        }

    /**
     * The planner gets no extras, so it starts in whatever state PlannerActivity sets up by
     * itself.
     */
    override val onPlannerClick: (context: Context) -> Unit
        get() = { context: Context ->
            context.startWithDefaultAnimation(Intent(context, PlannerActivity::class.java))
        }

    /**
     * startWithBundle takes the Bundle and the target class instead of a prepared Intent. The
     * title comes from a string resource, and the version string and the slug are fixed here.
     */
    override val onAboutClick: (context: Context) -> Unit
        get() = {context: Context ->
            context.startWithBundle(
                Bundle()
                    .putTitle(context.getString(R.string.about_application))
                    .putVersion("1.0.4")
                    .putSlug("app-info"),
                AboutAppActivity::class.java
            )
        }

    override val onSettingsClick: (context: Context) -> Unit
        get() = {context: Context ->
            context.startWithDefaultAnimation(Intent(context, SettingsActivity::class.java))
        }

    /**
     * The privacy screen is a generic web view that shows the fixed URL under a localized title.
     */
    override val onPolicyPrivacyClick: (context: Context) -> Unit
        get() =  {context: Context ->
            context.startWithBundle(
                Bundle()
                    .putTitle(context.getString(R.string.policy_privacy))
                    .putURL("http://company.example/polityka-prywatnosci"),
                WebViewActivity::class.java
            )
        }

    /**
     * The base implementation runs first, and the views handled below are then given their own
     * click handlers.
     */
    override fun initCustomViews(context: Context, activityView: View, clear: Boolean) {
        super.initCustomViews(context, activityView, clear)
        // findViewById with a nullable type and a safe call skips any view that is absent from the
        // given layout without an error. This lets the same method serve both the drawer layout
        // and the intro layout.
        activityView.findViewById<View?>(R.id.drawer_qr_codes)?.onClick {
            startQrCodes(context)
        }
        // The intro scanner button shares the same permission-gated flow as the drawer entry.
        activityView.findViewById<View?>(R.id.intro_qr_scanner)?.onClick {
            startQrCodes(context)
        }
        // The region header opens the article list through the ARTICLE category and the same load
        // task that the other list screens use.
        activityView.findViewById<View?>(R.id.drawer_about_the_region)?.onClick {
            Bundle().putCategoryType(CategoryType.ARTICLE)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE).let {
                Intent(context, ArticleListActivity::class.java).also { intent -> intent.putExtras(it) }
            }.also {
                context.startWithDefaultAnimation(it)
            }
        }
        // This opens the same article list as the region header above, so both entry points stay
        // in sync only if edited together. The intro's region button opens it too.
        listOf(R.id.drawer_about_the_region_item, R.id.intro_about_the_region).forEach { id ->
        activityView.findViewById<View?>(id)?.onClick {
            Bundle().putCategoryType(CategoryType.ARTICLE)
                .putTask(ItemListTaskFactory.Tasks.LOAD_BY_CATEGORY_TYPE).let {
                Intent(context, ArticleListActivity::class.java).also { intent -> intent.putExtras(it) }
            }.also {
                context.startWithDefaultAnimation(it)
            }
        }
        }
    }

    /**
     * Only delegates to the base class, so tag-based routing stays exactly as TreespotNavigator
     * defines it.
     */
    override fun invoke(context: Context, tag: String, bundle: Bundle?) {
        super.invoke(context, tag, bundle)
    }

    // Starts the QR scanner once the camera permission is granted, otherwise shows a hint.
    private fun startQrCodes(context: Context){
        // Any other kind of Context is ignored without a toast, because the permission manager and
        // the scanner here both need the activity.
        if(context is FragmentActivity) {
            // The emitted Boolean is true when the camera permission is granted and false
            // otherwise, and the two branches below handle those cases.
            PermissionManager(context).cameraPermission.subscribeBy {
                if(it){
                    // The scan result comes back through that activity's onActivityResult, so that
                    // activity must handle it.
                    IntentIntegrator(context)
                        .setBeepEnabled(false)
                        .initiateScan()
                }
                else context.longToast(context.getString(R.string.msg_require_camera))
            }
        }
    }

}
