package pl.norririo.framework.core.killingDetecion

/**
 * Tells whether the process was killed and rebuilt by the system: a process started by the user
 * passes the app's first screen, which marks it; a rebuilt one restores its screens directly.
 */
object KillDetector {
    private var startedByUser = false

    fun markStarted() {
        startedByUser = true
    }

    fun wasKilled(): Boolean = !startedByUser
}
