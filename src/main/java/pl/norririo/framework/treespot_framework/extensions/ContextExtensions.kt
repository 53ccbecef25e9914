/*
 * Helpers that start activities with an id or category packed into a Bundle, and that share item
 * links as plain text. shareItem builds a slugged URL and passes it to share, which sends it
 * through the system chooser.
 */
package pl.norririo.framework.treespot_framework.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import java.text.Normalizer
import java.util.regex.Pattern

import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.types.CategoryType

fun Context.startWithItemId(id : Int, activityClass : Class<*>){
    val intent = Intent(this, activityClass)
    this.startWithDefaultAnimation(intent.apply {
        putExtras(Bundle().putItemId(id))
    })
}

fun Context.startWithCategoryType(type : CategoryType,activityClass : Class<*>){
    val intent = Intent(this, activityClass)
    this.startWithDefaultAnimation(intent.apply {
        putExtras(Bundle().putCategoryType(type))
    })
}

/**
 * Example: id 12, city slug krakow and name "Café Bar" give baseUrl + 12-krakow-cafe-bar. NFD
 * splits é into e plus an accent mark, and the accent is then removed.
 */
fun Context.shareItem(itemId : Int,itemName : String, citySlug : String, baseUrl : String = BaseTreespotApplication.manager.baseUrl){
    // Turn the item name into a URL slug: strip diacritics, lowercase, dashes for anything else
    var editedName = Normalizer.normalize(itemName, Normalizer.Form.NFD)
    val pattern : Pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
    editedName = pattern.matcher(editedName).replaceAll("")
    editedName = editedName.toLowerCase()
    // This letter has no NFD decomposition, so it is mapped by hand before the catch-all below.
    editedName = editedName.replace("\u0142","l")
    editedName = editedName.replace(" ","-")
    // Any remaining character outside ASCII letters and digits becomes a dash, so "a, b" ends up
    // as a--b.
    editedName = editedName.replace("[^A-Za-z0-9 ]".toRegex(),"-")
    share(baseUrl + itemId.toString() + "-" + citySlug + "-" + editedName, itemName)
}

fun Context.share(text: String, subject: String = ""): Boolean {
    try {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, null))
        return true
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        return false
    }

}

inline fun <reified T : AppCompatActivity> Context.startWithCategoryId(id : Int){
    val intent = Intent(this, T::class.java)
    (this as? FragmentActivity)?.overridePendingTransition(0, 0)
    startWithDefaultAnimation(intent.apply {
        this.putExtras(Bundle().putCategoryId(id))
    })
}
