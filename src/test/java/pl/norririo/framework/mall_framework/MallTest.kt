/*
 * Exercises the mall screens against a test database holding two store categories, three stores,
 * one store's opening hours and two articles. It covers the store list fragment, the store and
 * article view models, OpenTime and the store and article binders. Each test starts from
 * TestContent plus these rows, with the manager, application and image manager set on
 * BaseTreespotApplication. The base-URL property points at a shared content server and is cleared
 * afterwards.
 */
package pl.norririo.framework.mall_framework

import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.norririo.framework.core.extensions.getIndex
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.ImageManager
import pl.norririo.framework.mall_framework.binder.BaseArticleBinder
import pl.norririo.framework.mall_framework.binder.BaseStoreBinder
import pl.norririo.framework.mall_framework.defaultScreenImplementation.article.AbstractArticleViewModel
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.list.AbstractStoreListFragment
import pl.norririo.framework.mall_framework.defaultScreenImplementation.store.viewModel.AbstractStoreViewModel
import pl.norririo.framework.mall_framework.entity.OpenTime
import pl.norririo.framework.mall_framework.entity.OpenTimeState
import pl.norririo.framework.mall_framework.entity.Store
import pl.norririo.framework.mall_framework.taskFactories.StoreListTaskFactory
import pl.norririo.framework.treespot_database.TestContent
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.mall.ArticleSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.getIds
import pl.norririo.framework.treespot_framework.extensions.getItemId
import pl.norririo.library.android_utils_library.getTitle
import pl.norririo.library.android_utils_library.toDefaultDate
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MallTest {

    /**
     * Concrete subclasses are needed only so that the abstract view models can be created.
     */
    class StoreViewModel : AbstractStoreViewModel()
    class ArticleViewModel : AbstractArticleViewModel()

    /**
     * A minimal list fragment: each row inflates the mall store row and is filled by
     * BaseStoreBinder. The detail class is a plain activity because only its start extras are
     * checked.
     */
    class StoreListFragment : AbstractStoreListFragment() {
        override val viewModel by lazy { ViewModelProvider(this).get(StoreViewModel::class.java) }
        override val storeDetailActivityClass = AppCompatActivity::class.java
        override fun createViewHolder(parent: ViewGroup) =
            object : BaseViewHolder<Store>(LayoutInflater.from(parent.context).inflate(R.layout.mall_row_store, parent, false)) {
                override fun bind(position: Int, entity: Store) = BaseStoreBinder(itemView).bind(entity)
            }
    }

    /**
     * Store 1 has a logo, a description and hours of 540 to 1260 minutes, which is 9:00 to 21:00
     * for day 1. Article 1 carries thumb id 7 and no expiry, while article 2 has an expiry.
     */
    private val rows = """
        INSERT INTO store_category VALUES (1, 0, 0, '', 1), (2, 0, 0, '', 2);
        INSERT INTO store_category_translation VALUES (1, 'pl', 'Moda'), (2, 'pl', 'Jedzenie');
        INSERT INTO store (id, category_id, level, logo) VALUES (1, 1, 1, 'media/store/1.png'), (2, 1, 2, ''), (3, 2, 0, '');
        INSERT INTO store_translation VALUES (1, 'pl', 'Zebra', '<p>Ubrania</p>'), (2, 'pl', 'Atelier', ''), (3, 'pl', 'Pizzeria', '');
        INSERT INTO store_open_time (store_id, day_1_start, day_1_end) VALUES (1, 540, 1260);
        INSERT INTO article VALUES (1, NULL, 1, 7, '2025-01-01 10:00:00', '2025-01-02 10:00:00', NULL),
            (2, NULL, NULL, 0, '2025-01-01 10:00:00', '2025-01-03 10:00:00', '2025-02-01 00:00:00');
        INSERT INTO article_translation VALUES (1, 'pl', 'Wyprzedaż', '<p>-50%</p>'), (2, 'pl', 'Otwarcie', '')"""

    @Before
    fun start() {
        System.setProperty(AbstractDatabaseManager.BASE_URL_PROPERTY, pl.norririo.treespot.application_basic.ListsContent.server.baseUrl)
        // The rows are split on ';' and run one statement per call, on top of TestContent's
        // database.
        TestContent.start().apply { rows.split(';').forEach(::execSQL) }
        BaseTreespotApplication.manager = TreespotDatabaseManager
        BaseTreespotApplication.application = ApplicationProvider.getApplicationContext()
        BaseTreespotApplication.imageManager = ImageManager(R.drawable.no_photo, R.drawable.no_photo)
    }

    @After
    fun stop() {
        System.clearProperty(AbstractDatabaseManager.BASE_URL_PROPERTY)
    }

    @Test
    fun storeListShowsACategorysStoresByNameAndOpensOne() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = StoreListFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        // Loads category 1 into the fragment. Idling the main looper lets the result reach the
        // RecyclerView before rows are read.
        StoreListTaskFactory.loadByCategoryId.first(1, fragment)
        shadowOf(Looper.getMainLooper()).idle()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // Only category 1's two stores appear, in name order, so Pizzeria is left out. Only Zebra
        // shows the promotions image.
        assertEquals(listOf("Atelier" to View.GONE, "Zebra" to View.VISIBLE), rows.map {
            it.findViewById<TextView>(R.id.store_name).text.toString() to it.findViewById<View>(R.id.store_promotions_image).visibility
        })
        rows[1].performClick()
        // The click starts the detail activity with the store's id and title as extras.
        val opened = shadowOf(activity).nextStartedActivity.extras!!
        assertEquals(1 to "Zebra", opened.getItemId() to opened.getTitle())
    }

    @Test
    fun storeComesWithItsHoursAndOpenTimeTellsTheirState() {
        val viewModel = StoreViewModel()
        viewModel.loadStore(1)
        // blockingFirst waits for the first store the view model publishes.
        val store = viewModel.storeEmitter.blockingFirst()
        // sundayOpened is false because only day 1 has hours.
        assertEquals(listOf("Zebra", "<p>Ubrania</p>", true, false), listOf(store.name, store.description, store.hasPromotions, store.sundayOpened))

        // The opening time counts as open and the closing time as already closed. A day without
        // hours gives CLOSED_TODAY.
        val hours = OpenTime(store.openTime)
        // 2025-01-06 is a Monday (9:00-21:00), 2025-01-05 a Sunday (closed).
        assertEquals(listOf(OpenTimeState.WILL_BE_OPENED, OpenTimeState.CURRENTLY_OPENED, OpenTimeState.ALREADY_CLOSED, OpenTimeState.CLOSED_TODAY),
            listOf("2025-01-06 08:59:00", "2025-01-06 09:00:00", "2025-01-06 21:00:00", "2025-01-05 12:00:00")
                .map { hours.getOpenTimeState(it.toDefaultDate()!!) })
    }

    @Test
    fun articleViewModelLoadsTheListAndOneArticle() {
        val viewModel = ArticleViewModel()
        // Article 2 is published a day later than article 1, so descending order lists it first.
        viewModel.loadArticles(ArticleSqlBuilder().withAll().sortByDatePublish { descending() })
        assertEquals(listOf("Otwarcie", "Wyprzedaż"), viewModel.articleListEmitter.blockingFirst().map { it.title })

        viewModel.loadArticle(1)
        val article = viewModel.articleEmitter.blockingFirst()
        // datePublish is article 1's second date. dateExpire is null because the row has none.
        assertEquals(listOf(7, "<p>-50%</p>", "2025-01-02 10:00:00".toDefaultDate(), null),
            listOf(article.thumbId, article.content, article.datePublish, article.dateExpire))
    }

    @Test
    fun storeAndArticleBindersFillTheirViews() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = StoreViewModel().apply { loadStore(1) }
        val storeView = LayoutInflater.from(activity).inflate(R.layout.mall_store_detail, null)
        // The level is shown as plain text, and the description's HTML goes to the WebView as
        // loaded data.
        BaseStoreBinder(storeView).bind(viewModel.storeEmitter.blockingFirst())
        assertEquals(listOf("Zebra", "1"), listOf(R.id.store_name, R.id.store_level).map { storeView.findViewById<TextView>(it).text.toString() })
        assertEquals(true, shadowOf(storeView.findViewById<WebView>(R.id.store_description_web_view)).lastLoadData.data.contains("Ubrania"))

        val articles = ArticleViewModel().apply { loadArticle(1) }
        val articleView = LayoutInflater.from(activity).inflate(R.layout.mall_article_detail, null)
        BaseArticleBinder(articleView, activity).bind(articles.articleEmitter.blockingFirst())
        assertEquals("Wyprzedaż", articleView.findViewById<TextView>(R.id.article_name).text.toString())
        // Clicking the photo opens a gallery with the article's thumb id as the only id and index
        // 0.
        articleView.findViewById<View>(R.id.article_photo).performClick()
        val gallery = shadowOf(activity).nextStartedActivity.extras!!
        assertEquals(listOf(7) to 0, gallery.getIds() to gallery.getIndex())
    }
}
