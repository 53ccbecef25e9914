package pl.norririo.framework.core_treespot_framework.logger

/**
 * Logs how the application was set up; prints only in develop builds and while enabled.
 */
class TreespotLogger(enabled: Boolean) : BaseLogger("TREESPOT") {

    init {
        this.enabled = enabled
    }

    fun withPushLog() = logln("Push: full push set up")

    fun simplePushLog() = logln("Push: simple push, notifications shown by the notification creator")

    fun noPushLog() = logln("Push: none")
}
