/*
 * A compound view that inflates info_button into itself and fills its icon and label from the
 * ResidingMenuButton XML attributes, the same styleable MenuButton reads. Children are looked up
 * by id on every access, so the layout must keep info_drawable and info_text.
 */
package pl.norririo.treespot.application_basic.base

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import pl.norririo.library.view_utils_library.setTextColor as setTextColorCompat
import pl.norririo.treespot.application_basic.R

class InfoButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating first is needed: the findViewById calls below only find children once they are
        // attached to this view.
        inflate(context, R.layout.info_button,this)
        // When built from code without attributes nothing is set; a missing attribute reads as
        // null and clears the image or text.
        attrs?.apply {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.ResidingMenuButton
            )
            try {
                val drawable = typedArray.getDrawable(R.styleable.ResidingMenuButton_buttonImageSource)
                val string = typedArray.getString(R.styleable.ResidingMenuButton_buttonText)
                findViewById<ImageView>(R.id.info_drawable).setImageDrawable(drawable)

                findViewById<TextView>(R.id.info_text).apply {
                    text = string
                }
            } finally {
                // Recycling in finally returns the typed array even if a lookup throws.
                typedArray.recycle()
            }
        }
    }

    /**
     * Greys the icon through its image and background tints and recolours the label; clicks are
     * switched off on the two children, not on this layout, and nothing here reverses it.
     */
    fun setButtonDisabled(){
        findViewById<ImageView>(R.id.info_drawable).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.gray_active_icon)))
        findViewById<ImageView>(R.id.info_drawable).backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(context,R.color.suggestion_item_pressed_color))
        findViewById<TextView>(R.id.info_text)
            .setTextColorCompat(ContextCompat.getColor(context,R.color.suggestion_item_pressed_color))
        findViewById<TextView>(R.id.info_text).isClickable = false
        findViewById<ImageView>(R.id.info_drawable).isClickable = false
    }
}
