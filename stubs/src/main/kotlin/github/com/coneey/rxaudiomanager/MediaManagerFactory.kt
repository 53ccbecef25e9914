// Stand-in for coneey's RxAudioManager MediaManagerFactory (github.com.coneey.rxaudiomanager; no registry serves it).
package github.com.coneey.rxaudiomanager

import android.content.Context

object MediaManagerFactory {

    private var serviceMediaManager: MediaManager? = null

    /** The process-wide media manager: like a playback service it outlives the screen that asked for it. */
    @JvmStatic
    fun getServiceMediaManager(context: Context?): MediaManager = synchronized(this) {
        serviceMediaManager
            ?: MediaManager(checkNotNull(context) { "no context" }.applicationContext).also { serviceMediaManager = it }
    }
}
