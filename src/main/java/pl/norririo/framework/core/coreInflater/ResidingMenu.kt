package pl.norririo.framework.core.coreInflater

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * A menu that resides under the screen: opening it moves the screen aside, shrunk, so the menu
 * shows over its background. A touch on the moved screen closes it.
 */
@SuppressLint("ViewConstructor")
class ResidingMenu(
    context: Context?,
    private val menu: View,
    private val screen: View,
    backgroundId: Int,
    private val paddingRatio: Float
) : FrameLayout(requireNotNull(context)) {

    var isOpened = false
        private set

    init {
        setBackgroundResource(backgroundId)
        if (screen.background == null) screen.setBackgroundColor(Color.WHITE)
        menu.visibility = View.INVISIBLE
        addView(menu, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(screen, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The menu keeps to the part of the width the moved screen leaves free.
        menu.setPadding(0, 0, (MeasureSpec.getSize(widthMeasureSpec) * (1 - paddingRatio)).toInt(), 0)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun open() {
        isOpened = true
        menu.visibility = View.VISIBLE
        screen.pivotX = 0f
        screen.pivotY = height / 2f
        screen.animate().translationX(width * paddingRatio).scaleX(SCALE).scaleY(SCALE).setDuration(DURATION)
    }

    fun close() {
        isOpened = false
        screen.animate().translationX(0f).scaleX(1f).scaleY(1f).setDuration(DURATION)
            .withEndAction { if (!isOpened) menu.visibility = View.INVISIBLE }
    }

    fun toggle() = if (isOpened) close() else open()

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isOpened && ev.x >= width * paddingRatio

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isOpened && event.action == MotionEvent.ACTION_UP) close()
        return isOpened
    }

    private companion object {
        const val SCALE = 0.8f
        const val DURATION = 250L
    }
}
