// Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting platform; no registry serves it and no
// crash-reporting service exists here. It keeps the kits it was started with and sends nothing.
package io.fabric.sdk.android

import android.content.Context

class Fabric private constructor(val context: Context, val kits: List<Kit>) {

    companion object {
        @Volatile
        private var singleton: Fabric? = null

        /** Starts Fabric with [kits] once per process; later calls answer the running instance. */
        @JvmStatic
        fun with(context: Context, vararg kits: Kit): Fabric = synchronized(this) {
            singleton ?: Fabric(context.applicationContext ?: context, kits.toList()).also { singleton = it }
        }

        /** The started kit of that class, or null when Fabric was not started with one. */
        @JvmStatic
        fun <T : Kit> getKit(kitClass: Class<T>): T? = singleton?.kits?.filterIsInstance(kitClass)?.firstOrNull()
    }
}
