/*
 * Shows one page of content. onViewCreated writes the version text right away, then loads the page
 * on an io thread and shows it on the main thread. loadPage builds the page query for the slug,
 * takes the first row and turns its images column into photo ids. showPage fills in the name, adds
 * a photo pager when there are ids, and renders the content in a WebView styled by the app's font
 * settings. The subscription is kept in the base fragment's compositeDisposable.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.aboutApp

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.decorators.WebViewDecorator
import pl.norririo.framework.core.extensions.getVersion
import pl.norririo.framework.core_treespot_framework.baseFragment.ArgumentProcessorFragment
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.framework.core_treespot_framework.util.CustomWebViewClient
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.framework.treespot_database.sqlBuilder.PageSqlBuilder
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.extensions.getSlug
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption

/**
 * The page of the content database named by the arguments' slug (putSlug), in the app's
 * language: its photos, name and content, and the app's version (putVersion).
 */
open class BaseAboutAppFragment : ArgumentProcessorFragment() {

    override val layoutId: Int = R.layout.fragment_about_app

    private class Page(val name: String, val content: String, val photoIds: List<Int>)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        /**
         * If there are no arguments, an empty Bundle is used, so the reads below run on it instead
         * of failing on null.
         */
        val arguments = arguments ?: Bundle()
        view.findViewById<TextView>(R.id.about_version).text = getString(R.string.version, arguments.getVersion())
        /**
         * If loading fails, or no row matches, the screen keeps only the version text: errors go
         * to an empty handler, and a null page is skipped.
         */
        compositeDisposable.add(Single.fromCallable { loadPage(arguments.getSlug()) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ page -> page?.let(::showPage) }, {}))
    }

    private fun loadPage(slug: String): Page? {
        val sql = PageSqlBuilder().withName().withContent().withImages().filterBySlug { FilterOption.EQ(it, slug) }.buildSql()
        // use closes the cursor whether or not a row was found. The images column is read as a
        // comma-separated list, so "3, 7,x" gives [3, 7] because entries that are not integers are
        // dropped.
        return TreespotDatabaseManager.currentDatabase.database.rawQuery(sql.statement, sql.params.toTypedArray()).use { cursor ->
            if (!cursor.moveToFirst()) null
            else Page(cursor.getString(cursor.getColumnIndexOrThrow("name")),
                    cursor.getString(cursor.getColumnIndexOrThrow("content")),
                    cursor.getString(cursor.getColumnIndexOrThrow("images")).split(',').mapNotNull { it.trim().toIntOrNull() })
        }
    }

    private fun showPage(page: Page) {
        // The load can finish after the view is gone; in that case nothing is shown.
        val view = view ?: return
        view.findViewById<TextView>(R.id.about_name).text = page.name
        if (page.photoIds.isNotEmpty()) {
            // The URLs PageImageDownloadTask caches, so the photos show offline.
            val pager = PagerBuilder().setScrollable(true, 5000L).build(page.photoIds.map { Photo.Url(UrlProvider.getItemPictureUrl(it)) })
            childFragmentManager.beginTransaction().replace(R.id.about_photos, pager).commit()
            // The photo container is made visible only when the page has at least one photo id.
            view.findViewById<View>(R.id.about_photos).visibility = View.VISIBLE
        }
        val fontSettings = BaseTreespotApplication.settings.fontSettings
        view.findViewById<WebView>(R.id.about_content).apply {
            webViewClient = CustomWebViewClient(context, view)
            settings.defaultTextEncodingName = "utf-8"
            // The content goes in with a null base URL, wrapped by WebViewDecorator. The decorator
            // removes horizontal scrolling, justifies the text, and applies the font file,
            // typeface, colour and size from fontSettings.
            loadDataWithBaseURL(null, WebViewDecorator()
                    .removeHorizontalScroll()
                    .setTextAlignment("justify")
                    .setFont(fontSettings.WEB_VIEW_FONT_PATH, fontSettings.WEB_VIEW_FONT)
                    .setFontColor(fontSettings.WEB_VIEW_FONT_COLOR)
                    .setFontSize(fontSettings.WEB_VIEW_FONT_SIZE)
                    .build(page.content), "text/html", "UTF-8", null)
        }
    }
}
