/*
 * A custom layout that inflates its own child views into itself. When XML attributes are present,
 * it sets the image and the label text from them.
 */
package pl.norririo.treespot.luzyce_bory.intro

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.norririo.treespot.luzyce_bory.R

class IntroButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.intro_button, this)

        attrs?.let {
            // Values are read by position in the ResidingMenuButton styleable: index 0 is the
            // drawable and index 1 is the string. Without attrs, the child views stay as inflated.
            context.obtainStyledAttributes(it, R.styleable.ResidingMenuButton).apply {
                try {
                    val drawable = getDrawable(0)
                    val text = getString(1)
                    findViewById<ImageView>(R.id.intro_drawable).setImageDrawable(drawable)
                    findViewById<TextView>(R.id.intro_text).apply { this.text = text }
                } finally {
                    // recycle sits in finally so the typed array is released even if a lookup
                    // throws.
                    recycle()
                }
            }
        }
    }
}
