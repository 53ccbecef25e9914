package pl.norririo.library.location_provider_library.permission

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A fragment without a view that receives the answers to the permission requests of
 * [PermissionManager].
 */
class PermissionFragment : Fragment() {

    private val pending = mutableMapOf<Int, PublishSubject<Boolean>>()
    private var nextRequestCode = 1

    fun request(permission: String): Observable<Boolean> {
        val answer = PublishSubject.create<Boolean>()
        val requestCode = nextRequestCode++
        pending[requestCode] = answer
        requestPermissions(arrayOf(permission), requestCode)
        return answer
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        pending.remove(requestCode)?.apply {
            // An empty result means the request was interrupted, which counts as refused.
            onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            onComplete()
        }
    }

    companion object {
        private const val TAG = "PermissionFragment"

        /** The activity's fragment, added the first time. Call on the main thread. */
        fun of(activity: FragmentActivity): PermissionFragment {
            val fragmentManager = activity.supportFragmentManager
            return fragmentManager.findFragmentByTag(TAG) as? PermissionFragment
                ?: PermissionFragment().also {
                    fragmentManager.beginTransaction().add(it, TAG).commitNowAllowingStateLoss()
                }
        }
    }
}
