package pl.norririo.library.location_provider_library.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Asks the user for a permission at run time. Each stream emits once, on subscription: true when
 * the permission is (or gets) granted, false when it is refused.
 */
class PermissionManager(private val activity: FragmentActivity) {

    val cameraPermission: Observable<Boolean> = request(Manifest.permission.CAMERA)

    fun getLocationPermission(): Observable<Boolean> = request(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun request(permission: String): Observable<Boolean> = Observable.defer {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            Observable.just(true)
        } else {
            PermissionFragment.of(activity).request(permission)
        }
    }.subscribeOn(AndroidSchedulers.mainThread())
}
