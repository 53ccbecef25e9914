package pl.norririo.framework.core.settings

/**
 * Animations that startWithDefaultAnimation plays between two activities.
 */
object CoreSettings {
    val defaultEnterActivityAnimation: Int = android.R.anim.fade_in
    val defaultExitActivityAnimation: Int = android.R.anim.fade_out
}
