/*
 * Adapts an optional callback to Animation.AnimationListener, running it when an animation ends
 * and doing nothing on start or repeat.
 */
package pl.norririo.library.view_utils_library

import android.view.animation.Animation

class OnEndAnimationListener(private val onAnimationEnd: (() -> Unit)?) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        // A null callback turns the end event into a no-op.
        onAnimationEnd?.invoke()
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
