/*
 * Fans sub-action views out around a main view and folds them back. open finds the main view's
 * centre within the activity's content frame and adds each view to that frame on a circle of the
 * given radius. close animates the views back to that centre and removes them. isOpen guards both
 * calls, so a repeated call does nothing and the listener hears only real changes.
 */
package library.amistad.pl.floating_menu.library

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import kotlin.math.cos
import kotlin.math.sin

/**
 * A menu whose buttons fan out on a quarter circle up and to the left of the view it is attached
 * to; a click on that view opens or closes it. The buttons are laid over the screen's content.
 */
class FloatingActionMenu private constructor(
    private val mainActionView: View,
    private val radius: Int,
    private val subActionViews: List<View>,
    private val stateChangeListener: MenuStateChangeListener?
) {

    interface MenuStateChangeListener {
        fun onMenuOpened(menu: FloatingActionMenu)
        fun onMenuClosed(menu: FloatingActionMenu)
    }

    var isOpen = false
        private set

    init {
        // This replaces any click listener the main view already had.
        mainActionView.setOnClickListener { if (isOpen) close(true) else open(true) }
    }

    /**
     * Looked up from the main view's root on each call, so the main view must be attached when
     * open or close runs.
     */
    private val overlay: ViewGroup
        get() = mainActionView.rootView.findViewById(android.R.id.content)

    fun open(animated: Boolean) {
        if (isOpen) return
        isOpen = true
        val overlay = overlay
        val (centerX, centerY) = centerIn(overlay)
        subActionViews.forEachIndexed { index, view ->
            val angle = Math.toRadians(START_ANGLE + SWEEP * index / (subActionViews.size - 1).coerceAtLeast(1))
            val (width, height) = sizeOf(view)
            val params = FrameLayout.LayoutParams(width, height, Gravity.TOP or Gravity.START).apply {
                // Puts the view's centre on the circle: with centre x 500, radius 200 and angle
                // 180, a 40 px wide view gets leftMargin 500 - 200 - 20 = 280.
                leftMargin = (centerX + radius * cos(angle) - width / 2).toInt()
                topMargin = (centerY + radius * sin(angle) - height / 2).toInt()
            }
            // A button still closing is taken back at once.
            view.animate().cancel()
            (view.parent as? ViewGroup)?.removeView(view)
            // Clears what a cut-off close left behind, so a view added without animation shows in
            // place and opaque.
            view.translationX = 0f
            view.translationY = 0f
            view.alpha = 1f
            overlay.addView(view, params)
            if (animated) {
                // From the main view's centre out to the button's place.
                view.translationX = centerX - params.leftMargin - width / 2f
                view.translationY = centerY - params.topMargin - height / 2f
                view.alpha = 0f
                view.animate().translationX(0f).translationY(0f).alpha(1f).setDuration(DURATION).start()
            }
        }
        stateChangeListener?.onMenuOpened(this)
    }

    fun close(animated: Boolean) {
        if (!isOpen) return
        // The end action below removes a view only while the menu is still closed, so a view that
        // open has added again stays.
        isOpen = false
        val overlay = overlay
        val (centerX, centerY) = centerIn(overlay)
        subActionViews.forEach { view ->
            view.animate().cancel()
            if (animated) {
                val params = view.layoutParams as FrameLayout.LayoutParams
                view.animate()
                    .translationX(centerX - params.leftMargin - params.width / 2f)
                    .translationY(centerY - params.topMargin - params.height / 2f)
                    .alpha(0f).setDuration(DURATION)
                    .withEndAction { if (!isOpen) overlay.removeView(view) }
                    .start()
            } else {
                overlay.removeView(view)
            }
        }
        stateChangeListener?.onMenuClosed(this)
    }

    private fun centerIn(overlay: View): Pair<Float, Float> {
        val main = IntArray(2).also { mainActionView.getLocationInWindow(it) }
        val origin = IntArray(2).also { overlay.getLocationInWindow(it) }
        return (main[0] - origin[0] + mainActionView.width / 2f) to (main[1] - origin[1] + mainActionView.height / 2f)
    }

    private fun sizeOf(view: View): Pair<Int, Int> {
        val params = view.layoutParams
        // Explicit positive sizes win; otherwise, as with WRAP_CONTENT, MATCH_PARENT or no params,
        // the view is measured unconstrained.
        if (params != null && params.width > 0 && params.height > 0) return params.width to params.height
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return view.measuredWidth to view.measuredHeight
    }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context) {
        private val subActionViews = mutableListOf<View>()
        private var radius = 0
        private var mainActionView: View? = null
        private var stateChangeListener: MenuStateChangeListener? = null

        fun addSubActionView(view: View): Builder = apply { subActionViews += view }

        /** The distance in pixels from the main view's centre to the buttons' centres. */
        fun setRadius(radius: Int): Builder = apply { this.radius = radius }

        fun attachTo(view: View): Builder = apply { mainActionView = view }

        fun setStateChangeListener(listener: MenuStateChangeListener?): Builder =
            apply { stateChangeListener = listener }

        /**
         * The view list is copied, so views added to the builder later do not join this menu; an
         * unset radius of 0 stacks every view on the centre.
         */
        fun build(): FloatingActionMenu = FloatingActionMenu(
            requireNotNull(mainActionView) { "attachTo a view first" },
            radius,
            subActionViews.toList(),
            stateChangeListener
        )
    }

    private companion object {
        const val START_ANGLE = 180.0
        const val SWEEP = 90.0
        const val DURATION = 300L
    }
}
