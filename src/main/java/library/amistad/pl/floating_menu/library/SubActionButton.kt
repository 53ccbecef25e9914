/*
 * Wraps one content view in a clickable frame that a FloatingActionMenu can place; the Builder
 * gathers the content and size and applies them when build runs.
 */
package library.amistad.pl.floating_menu.library

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * A button of a [FloatingActionMenu]: a frame holding one content view.
 */
class SubActionButton private constructor(context: Context) : FrameLayout(context) {

    class Builder(private val context: Context) {
        private var content: View? = null
        private var size: LayoutParams? = null

        fun setContentView(contentView: View): Builder = apply { content = contentView }

        /** The button's size. */
        fun setLayoutParams(layoutParams: LayoutParams): Builder = apply { size = layoutParams }

        fun build(): SubActionButton = SubActionButton(context).apply {
            isClickable = true
            // With no params set, the button has none until it is added to a parent, and the menu
            // measures it instead; the content always fills the frame.
            size?.let { layoutParams = it }
            content?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        }
    }
}
