/*
 * Adds Context and Fragment helpers that launch activities, services, the dialer, the browser,
 * email and image sharing through Intents. It also includes system service getters, an orientation
 * check, a debuggable-build check and a Wi-Fi connectivity check.
 */
package pl.norririo.library.android_utils_library

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

private inline fun <reified T : AppCompatActivity> Context.startActivity() {
    startActivity(Intent(this, T::class.java))
}

private inline fun <reified T : AppCompatActivity> Context.startActivityWithBundle(bundle: Bundle) {
    startActivity(Intent(this, T::class.java).putExtras(bundle))
}

/**
 * requireContext throws IllegalStateException when the fragment is not attached, so call this only
 * while it has a context.
 */
private inline fun <reified T : AppCompatActivity> Fragment.startActivity() {
    requireContext().startActivity<T>()
}

private inline fun <reified T : AppCompatActivity> Fragment.startActivityWithBundle(bundle: Bundle) {
    requireContext().startActivityWithBundle<T>(bundle)
}

/**
 * When there is no active network, the safe call yields null, and comparing it with true turns
 * that into false.
 */
@Suppress("DEPRECATION")
fun Context.isConnectedViaWiFi(): Boolean =
    (applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        ?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true

val Context.notificationManager: NotificationManager
    get() = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

val Context.windowManager: WindowManager
    get() = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager

fun Any?.println() {
    println(this)
}

fun Context.openDialer(phone: String) {
    startActivity(Intent(Intent.ACTION_DIAL).apply {
        data = Uri.parse("tel:$phone")
    })
}

fun Context.openBrowser(url: String) {
    val checkedUrl =
        if (!url.startsWith("http://") && !url.startsWith("https://")) "http://$url"
        else url
    startActivity(Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(checkedUrl)
    })
}

fun Context.openEmail(email: String) {
    val intent = Intent(Intent.ACTION_SEND)
    // The message/rfc822 type limits the matching activities to apps that handle email messages.
    intent.type = "message/rfc822"
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    startActivity(intent)
}

private inline fun <reified T : Service> Context.startServiceWithBundle(bundle: Bundle) {
    val intent = Intent(this, T::class.java)
    intent.putExtras(bundle)
    startService(intent)
}

fun Context.shareImage(uri: Uri) {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        putExtra(Intent.EXTRA_STREAM, uri)
        // This grants the receiving app read access to the content URI, which it may not be able
        // to open otherwise.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        type = "image/*"
    }
    startActivity(shareIntent)
}

fun Context.isPortrait(): Boolean =
    resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

fun Context.isLandscape(): Boolean =
    resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * It masks FLAG_DEBUGGABLE out of the flags, so the result is true only when that bit is set.
 */
fun Context.isDevelop() = applicationInfo.flags.and(ApplicationInfo.FLAG_DEBUGGABLE) != 0
