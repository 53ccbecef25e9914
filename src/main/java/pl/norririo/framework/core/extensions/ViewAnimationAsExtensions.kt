/*
 * Plays a quarter-turn rotation about the view's centre: open turns from 0 to -90 degrees and
 * closed turns from -90 back to 0. With fillAfter true the end angle stays applied, so a later
 * closed call starts where the open one ended.
 */
package pl.norririo.framework.core.extensions

import android.view.View
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.RotateAnimation

fun View.halfRotateAnimation(
    open: Boolean,
    duration: Long = 500,
    fillAfter: Boolean = true,
    interpolator: Interpolator = OvershootInterpolator()
) {
    val rotate = when {
        open -> RotateAnimation(
            0f,
            -90f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        else -> RotateAnimation(
            -90f,
            0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
    }

    rotate.run {
        this.duration = duration
        this.fillAfter = fillAfter
        this.interpolator = interpolator
        startAnimation(this)
    }
}
