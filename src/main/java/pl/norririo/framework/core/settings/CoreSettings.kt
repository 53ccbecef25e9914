package pl.norririo.framework.core.settings

/**
 * Defaults shared by the framework's screens.
 */
object CoreSettings {
    var defaultEnterActivityAnimation: Int = android.R.anim.fade_in
    var defaultExitActivityAnimation: Int = android.R.anim.fade_out
}
