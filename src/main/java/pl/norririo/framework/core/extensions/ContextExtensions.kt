/*
 * Launches activities and map or route apps from any Context. In-app starts build an explicit
 * Intent for the given activity class, optionally add flags and extras, and go through the
 * Intent-taking startWithDefaultAnimation to play the CoreSettings transition.
 * startActivityWithoutAnimation skips that path. The map helpers format LatLng values as text,
 * build a URL or geo URI, and fire an ACTION_VIEW intent for the system to resolve.
 */
package pl.norririo.framework.core.extensions

import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_VIEW
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core.settings.CoreSettings

/**
 * The transition override applies only when the receiver is a FragmentActivity; from any other
 * context the activity starts with the default transition.
 */
fun Context.startWithDefaultAnimation(intent: Intent) {
    startActivity(intent)
    (this as? FragmentActivity)?.let {
        // overridePendingTransition must come right after startActivity to affect the transition
        // just requested.
        it.overridePendingTransition(CoreSettings.defaultEnterActivityAnimation, CoreSettings.defaultExitActivityAnimation)
    }
}


inline fun <reified T : AppCompatActivity> Context.startWithDefaultAnimation() {
    val intent = Intent(this, T::class.java)
    startWithDefaultAnimation(intent)
}


inline fun <reified T : AppCompatActivity> Context.startActivityWithoutAnimation() {
    val intent = Intent(this, T::class.java)
    // Calls startActivity directly, so the CoreSettings animation is not applied, and the flag
    // suppresses the system one.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    startActivity(intent)
}


fun Context.startWithBundle(bundle: Bundle, activityClass: Class<*>) {
    val intent = Intent(this, activityClass)
    intent.putExtras(bundle)
    startWithDefaultAnimation(intent)
}


inline fun <reified T : AppCompatActivity> Context.startWithBundleAndBringToFront(bundle: Bundle) {
    val intent = Intent(this, T::class.java)
    // REORDER_TO_FRONT moves an existing instance of T to the top of the task instead of creating
    // another.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    intent.putExtras(bundle)
    startWithDefaultAnimation(intent)
}


inline fun <reified T : AppCompatActivity> Context.startWithBundleAndClearTop(bundle: Bundle) {
    val intent = Intent(this, T::class.java)
    // CLEAR_TOP finishes every activity above an existing instance of T.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    intent.putExtras(bundle)
    startWithDefaultAnimation(intent)
}


inline fun <reified T : AppCompatActivity> Context.startWithBundle(bundle: Bundle) {
    val intent = Intent(this, T::class.java)
    intent.putExtras(bundle)
    startWithDefaultAnimation(intent)
}


fun Context.startGoogleMapNavigation(userLatLng: LatLng, destLatLng: LatLng) {
    // Coordinates are joined as "lat,lng" via Double.toString, e.g. LatLng(50.05, 19.93) gives
    // "50.05,19.93"; saddr, appended below, is the start point.
    val destLatLngTxt = destLatLng.latitude.toString() + "," + destLatLng.longitude.toString()
    val input = "http://maps.google.com/maps?daddr=$destLatLngTxt"
    val saddr = userLatLng.latitude.toString() + "," + userLatLng.longitude.toString()
    val output = "$input&saddr=$saddr"
    startActivity(Intent(ACTION_VIEW, Uri.parse(output)))
}


fun Context.startGoogleMapNavigation(destLatLng: LatLng) {
    val destLatLngTxt = destLatLng.latitude.toString() + "," + destLatLng.longitude.toString()
    val input = "http://maps.google.com/maps?daddr=$destLatLngTxt"
    startActivity(Intent(ACTION_VIEW, Uri.parse(input)))
}


fun Context.startGoogleMapNavigation(userLatLng: LatLng, vararg positions: LatLng) {
    val paramBuilder = StringBuilder()
    val userLatLngTxt = userLatLng.latitude.toString() + "," + userLatLng.longitude.toString()
    var destLatLngTxt: String? = null
    // The last position becomes the destination and all earlier ones become waypoints joined by
    // "|". For A, B, C this gives waypoints "A|B" and destination C, with no bar after the
    // waypoint at index size - 2.
    positions.forEachIndexed { index, value ->
        val valueTxt = value.latitude.toString() + "," + value.longitude.toString()
        if (index != positions.size - 1) {
            paramBuilder.append(valueTxt)
            if (index != positions.size - 2)
                paramBuilder.append("|")
        } else {
            destLatLngTxt = valueTxt
        }
    }
    val output =
            "https://www.google.com/maps/dir/?api=1&origin=" + userLatLngTxt +
                    "&destination=" + destLatLngTxt +
                    "&waypoints=" + paramBuilder.toString() +
                    "&travelmode=driving" +
                    "&dir_action=navigate"
    startActivity(Intent(ACTION_VIEW, Uri.parse(output)))
}


fun Context.startGoogleMapsWithMarker(position: LatLng, name: String? = "") {
    // The coordinates serve as both the map position and the query, and the URI-encoded name in
    // parentheses labels the marker; a null name gives an empty label.
    val intent =
            Intent(
                    ACTION_VIEW,
                    Uri.parse("geo:" + position.latitude + "," + position.longitude + "?q=" + position.latitude + "," + position.longitude + "(" + Uri.encode(name.orEmpty()) + ")")
            )
    startActivity(intent)
}


fun Context.startJakDojade(destLatLng: LatLng) {
    startActivity(Intent(ACTION_VIEW, Uri.parse("http://trojmiasto.jakdojade.pl/?tn=Przykladowa%201&tc=${destLatLng.latitude}:${destLatLng.longitude}&td=Zapraszamy%20do%20Celu")))
}


fun Context.startJakDojade() {
    startActivity(Intent(ACTION_VIEW, Uri.parse("http://krakow.jakdojade.pl/?fn=dworzec&tn=Wawel&td=zapraszamy!!!&tc=50.05434:19.93931")))
}
