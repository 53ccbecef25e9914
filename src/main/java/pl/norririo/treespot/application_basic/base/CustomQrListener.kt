/*
 * Handles a scanned QR result. Codes containing "#" are read as item ids and open a detail screen,
 * and any other code is opened in a browser. For an id, the item is queried off the main thread.
 * Trips then open the trip detail screen with a select-trip task, and other categories open the
 * item detail screen. Bad ids, failed queries and a missing browser each end in a short toast.
 */
package pl.norririo.treespot.application_basic.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pl.norririo.framework.core.extensions.putTask
import pl.norririo.framework.core.extensions.startWithBundle
import pl.norririo.framework.core_treespot_framework.qr_codes.QrListener
import pl.norririo.framework.core_treespot_framework.types.CategoryType
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.framework.treespot_framework.converters.SimpleItemConverter
import pl.norririo.framework.treespot_framework.extensions.putItemId
import pl.norririo.framework.treespot_framework.extensions.startWithItemId
import pl.norririo.framework.treespot_framework.repository.ItemRepository
import pl.norririo.framework.treespot_framework.taskFactories.RouterMapTaskFactory
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.application_basic.R
import pl.norririo.treespot.application_basic.screen.place.detail.ItemDetailActivity
import pl.norririo.treespot.application_basic.screen.trip.detail.TripDetailActivity

class CustomQrListener : QrListener {

    override fun obtainQrCode(context: Context, result: IntentResult) {
        // A result without contents is ignored and starts no new scan.
        if (result.contents == null) return
        val contents = result.contents

        // This throws if the context is not an Activity. The next scan is launched before the
        // current code is acted on.
        IntentIntegrator(context as Activity).initiateScan() // context is the current Activity

        if (contents.contains("#")) {
            // Takes the text after the last "#" and drops everything but digits and dots. For
            // example, "a#id=12" gives 12. A dot left in, or nothing left, is told as an unknown code.
            val idNumber = contents.split("#").last().replace("[^\\d.]".toRegex(), "").toIntOrNull()
                ?: return showUnknownCode(context)
            // Selects the item whose id equals the parsed number, together with its type.
            val sql = ItemSqlBuilder().withType()
                .filterById { FilterOption.EQ(it, idNumber) }
                .buildSql()

            // The query runs on the io scheduler and its result is handled on the main thread. A
            // missing item or a failed query is told as an unknown code.
            ItemRepository(SimpleItemConverter()).getAndConvertItem(sql)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { showUnknownCode(context) },
                    onSuccess = {
                        if (it.categoryType != CategoryType.TRIP) {
                            // Any category other than TRIP opens the item detail screen with only
                            // the id.
                            context.startWithItemId(idNumber, ItemDetailActivity::class.java)
                        } else {
                            // Trips get the id and the SELECT_TRIP_BY_ID task in one bundle for
                            // TripDetailActivity.
                            context.startWithBundle(Bundle().putItemId(idNumber).putTask(RouterMapTaskFactory.SELECT_TRIP_BY_ID), TripDetailActivity::class.java)
                        }
                    })
        } else {
            // startActivity throws ActivityNotFoundException when no app handles the view intent,
            // and that case shows the function-unavailable toast.
            try {
                openBrowser(context, contents)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    context,
                    context.getString(R.string.function_unavailable),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * The expression body returns Unit, which lets the elvis branch above use "return
     * showUnknownCode(context)" as a plain return.
     */
    private fun showUnknownCode(context: Context) =
        Toast.makeText(context, context.getString(R.string.qr_code_unknown), Toast.LENGTH_SHORT).show()

    private fun openBrowser(context: Context, url: String) {
        var newUrl = url
        if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://"))
            newUrl = "http://$newUrl"

        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(newUrl))
        context.startActivity(browserIntent)
    }
}
