package pl.norririo.library.location_provider_library.permission

import android.content.Context

/**
 * Where a location reader finds its context and, when it can ask the user, its permission manager.
 */
interface PermissionManagerProvider {

    fun getPermissionManager(): PermissionManager?

    fun getActivityContext(): Context
}
