/*
 * Turns a number progress bar into a looping busy indicator. A self-reposting runnable raises
 * progress by one every delayIncrement milliseconds and wraps to zero at max. A flag makes
 * repeated starts or stops do nothing. Detach pauses the loop without clearing the flag, so attach
 * can resume it.
 */
package pl.norririo.framework.treespot_framework.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import com.daimajia.numberprogressbar.NumberProgressBar

class TreespotProgressBar @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : NumberProgressBar(context, attrs, defStyleAttr) {

    /**
     * True between a start and its matching stop, and onAttachedToWindow reads it to decide
     * whether to resume.
     */
    private var undefinedTaskRunning : Boolean = false

    /**
     * Bound to the looper of the thread that builds the view, so every later step runs on that
     * thread.
     */
    private val animationHandler = Handler()

    var animationRunnable : Runnable? = null

    fun startAnimationForIndeterminateTask(delayIncrement : Long = 5L) {
        if (undefinedTaskRunning) {
            return
        }
        undefinedTaskRunning = true
        progress  = 0
        animationRunnable = object : Runnable {
            override fun run() {
                // Example: with max 100 and the default delay of 5, one sweep takes about 500 ms
                // before progress drops back to 0.
                if (progress == max) {
                    progress = 0
                } else {
                    incrementProgressBy(1)
                }
                animationHandler.postDelayed(animationRunnable, delayIncrement)
            }
        }
        // The first step runs at once on the caller's thread, and the handler posts all later
        // steps.
        animationRunnable?.run()
    }

    fun stopAnimationForIndeterminateTask() {
        if (!undefinedTaskRunning) {
            return
        }
        undefinedTaskRunning = false
        progress = 0
        animationHandler.removeCallbacks(animationRunnable)
        animationRunnable = null

    }

    /**
     * A loop that a detach stopped goes on when the bar is shown again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (undefinedTaskRunning) {
            // Removing first keeps a second copy of the loop from being queued.
            animationHandler.removeCallbacks(animationRunnable)
            animationHandler.post(animationRunnable)
        }
    }

    override fun onDetachedFromWindow() {
        // This only pauses the loop, because the flag stays set.
        animationHandler.removeCallbacks(animationRunnable)
        super.onDetachedFromWindow()
    }

}
