/*
 * Same inflate-then-read pattern as InfoButton, but with the residing_menu_button layout, its
 * menu_drawable and menu_text children, and no way to disable it.
 */
package pl.norririo.treespot.application_basic.base

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.norririo.treespot.application_basic.R

class MenuButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Must come before the attribute block so the lookups by id find the inflated children.
        inflate(context,R.layout.residing_menu_button,this)
        // A missing buttonImageSource or buttonText attribute reads as null and clears that image
        // or label.
        attrs?.apply {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.ResidingMenuButton
            )
            try {
                val drawable = typedArray.getDrawable(R.styleable.ResidingMenuButton_buttonImageSource)
                val string = typedArray.getString(R.styleable.ResidingMenuButton_buttonText)
                findViewById<ImageView>(R.id.menu_drawable).setImageDrawable(drawable)

                findViewById<TextView>(R.id.menu_text).apply {
                    text = string
                }
            } finally {
                typedArray.recycle()
            }
        }
    }
}
