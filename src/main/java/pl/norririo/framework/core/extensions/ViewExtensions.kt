/*
 * Provides view helpers: a TextSwitcher gets a default centred text factory and slide animations,
 * a view tree is walked to apply a function to every leaf, and layouts are inflated against a
 * parent. Other helpers change a TextView's case and toggle an EditText between visible and hidden
 * password input.
 */
package pl.norririo.framework.core.extensions

import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.annotation.LayoutRes

/**
 * Returns true and changes nothing when the switcher already has children; otherwise it installs
 * the defaults and returns false.
 */
fun TextSwitcher.assureFactorySetOrSetDefault(): Boolean {
    val factorySet = childCount != 0

    if (!factorySet) {
        setFactory(object : ViewSwitcher.ViewFactory {
            override fun makeView(): TextView {
                return TextView(context, null, 0)
            }
        })

        // setFactory calls makeView twice, adding exactly two children, so indices 0 and 1 exist
        // here.
        val textSwitcherIn = getChildAt(0) as TextView
        val textSwitcherOut = getChildAt(1) as TextView

        textSwitcherIn.gravity = Gravity.CENTER
        textSwitcherOut.gravity = Gravity.CENTER

        textSwitcherIn.textSize = 15f
        textSwitcherOut.textSize = 15f

        val startInAnimation =
            AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left).apply {
                duration = 700
            }

        val stopOutAnimation =
            AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right).apply {
                duration = 700
            }

        inAnimation = startInAnimation
        outAnimation = stopOutAnimation
    }

    return factorySet
}


/** Executes transform function for each view that's not ViewGroup and walks recursively for each view group in a method. (Excluding ViewGroup as transform object) */
fun ViewGroup.executeOnAllChildViews(transformer: (view: View) -> Unit) {
    for (i in 0 until childCount) {
        val view = getChildAt(i)
        when (view) {
            is ViewGroup -> view.executeOnAllChildViews(transformer)
            else -> view?.let {
                transformer(it)
            }
        }
    }
}


fun ViewGroup.inflateAddAndReturnOnlyInflated(@LayoutRes res: Int): View {
    // Inflating with attachToRoot false applies the parent's layout params; addView then attaches
    // the view, so the inflated view is returned rather than the parent.
    return LayoutInflater.from(context).inflate(res, this, false).also {
        addView(it)
    }
}


fun ViewGroup.inflateAndReturnOnlyInflated(@LayoutRes res: Int): View {
    return LayoutInflater.from(context).inflate(res, this, false)
}


fun TextView.toLowerCase() {
    text = text.toString().toLowerCase()
}


fun TextView.toUpperCase() {
    text = text.toString().toUpperCase()
}


val EditText.invisiblePassword: Int
    get() = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD


val EditText.visiblePassword: Int
    get() = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT


fun EditText.toggleInputType() {
    // Swaps between the two password types, and any other type becomes plain text; the cursor is
    // then put after the last character.
    inputType = when (inputType) {
        visiblePassword -> invisiblePassword
        invisiblePassword -> visiblePassword
        else -> InputType.TYPE_CLASS_TEXT
    }
    setSelection(text.length)
}
