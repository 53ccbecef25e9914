/*
 * Builds a floating action menu from icon sub-buttons stored by string id. Buttons must be created
 * with createSubActionButton before createMenu is called. The menu takes only the buttons that
 * exist at that moment and is built at most once. setActive and setClickListener look buttons up
 * by id and do nothing for an unknown id.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.trip.detail

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import library.amistad.pl.floating_menu.library.FloatingActionMenu
import library.amistad.pl.floating_menu.library.SubActionButton
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick

open class TripMenuCreator(val context: Context) {
    companion object {
        const val POI_BUTTON_ID = "POI_BUTTON"
        const val PHOTO_BUTTON_ID = "PHOTO_BUTTON"
        const val CHART_BUTTON_ID = "CHART_BUTTON"
    }

    var menu: FloatingActionMenu? = null
    val subActionButtons = HashMap<String, SubActionButton>()

    /**
     * Each button is a 50dp square icon. Calling this again with an existing id replaces that map
     * entry.
     */
    open fun createSubActionButton(drawableId: Int, id: String) {
        val builder = SubActionButton.Builder(context)
        val icon = ImageView(context)

        val params = FrameLayout.LayoutParams(context.dip(50), context.dip(50))
        icon.setImageResource(drawableId)
        val button = builder.setContentView(icon)
            .setLayoutParams(params)
            .build()
        subActionButtons[id] = button
    }

    /**
     * The default inactive colour is white with alpha 120 out of 255. Deactivation applies the
     * tint and turns off clicks, while activation only turns clicks back on.
     */
    fun setActive(id: String, active: Boolean, inactiveColor: Int = Color.argb(120, 255, 255, 255)) {
        val button = subActionButtons[id]
        if (!active) (button?.getChildAt(0) as? ImageView)?.setColorFilter(inactiveColor)
        button?.isClickable = active
    }

    fun setClickListener(id: String, onClick: SubActionButton.() -> Unit) {
        val button = subActionButtons[id]
        // The handler runs with the button as its receiver, so it can use the button's members
        // directly.
        button?.let { button.onClick { button.onClick() } }
    }

    fun createMenu(
        menuRadius: Int,
        toAttach: View,
        onStateChangeListener: FloatingActionMenu.MenuStateChangeListener? = null
    ) {
        // Returns early once a menu exists, so buttons created afterwards or a new radius have no
        // effect.
        if (menu != null) return
        val builder = FloatingActionMenu.Builder(context)
        subActionButtons.values.forEach { builder.addSubActionView(it) }
        // The radius is given in dp and converted to pixels here.
        builder.setRadius(context.dip(menuRadius))
        menu = builder.attachTo(toAttach)
            .setStateChangeListener(onStateChangeListener ?: MenuStateChangeDefaultListener(toAttach))
            .build()
    }

}
