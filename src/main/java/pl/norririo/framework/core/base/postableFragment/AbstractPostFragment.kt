package pl.norririo.framework.core.base.postableFragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.gms.location.LocationRequest
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core.taskSystem.Task
import pl.norririo.library.location_provider_library.location.LocationProvider
import pl.norririo.library.location_provider_library.location.LocationState
import pl.norririo.library.location_provider_library.permission.PermissionManager
import pl.norririo.library.location_provider_library.permission.PermissionManagerProvider

/**
 * A fragment that others can post work to: blocks posted through onViewCreatedTransmitter run
 * once its view exists. Its subscriptions end with it.
 */
abstract class AbstractPostFragment : Fragment() {

    val compositeDisposable = CompositeDisposable()

    val onViewCreatedTransmitter = BaseFragmentTransmitter<Fragment>(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreatedTransmitter.runAndClear()
    }

    /**
     * The screens read it only while attached, as a non-null Context.
     */
    override fun getContext(): Context = requireNotNull(super.getContext()) { "$this is not attached" }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * Whether the screen was started with this task in its arguments.
     */
    fun taskExists(task: Task): Boolean = arguments?.containsKey(task.name) == true

    /**
     * The user's location, by default each second, as the maps following the user need it; asks for the
     * permission first.
     */
    fun observeUserLocation(request: LocationRequest = LocationRequest.create().setInterval(1000).setFastestInterval(1000)): Observable<LocationState> =
        LocationProvider(object : PermissionManagerProvider {
            override fun getPermissionManager() = PermissionManager(requireActivity())
            override fun getActivityContext(): Context = requireContext()
        }).observeUserLocation(request)
}
