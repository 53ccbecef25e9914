/*
 * Extension helpers for Android UI code that convert between dp/sp and pixels, toggle visibility,
 * show toasts, run fade, scale and slide animations, control the soft keyboard and apply colors or
 * HTML. The Context and Resources converters do the arithmetic from display metrics, while the
 * ViewGroup and Fragment versions delegate to a context or the hosting activity. The Fragment
 * helpers call requireActivity or requireContext, so they throw if the fragment is not attached.
 * The visibility helpers return the same view for chaining, and the fade animations call them once
 * an animation ends.
 */
package pl.norririo.library.view_utils_library

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import android.app.Activity

/**
 * Multiplies by the screen density and truncates toward zero with toInt, so 10 dp at density 2.625
 * gives 26.25 and then 26 px.
 */
fun Context.dip(value: Int): Int {
    return (value * resources.displayMetrics.density).toInt()
}

fun Context.dip(value: Float): Int {
    return (value * resources.displayMetrics.density).toInt()
}

/**
 * Keeps the fractional pixel value instead of truncating it, so 10 dp at density 2.625 stays
 * 26.25.
 */
fun Context.dipF(value: Int): Float {
    return value * resources.displayMetrics.density
}

fun Context.dipF(value: Float): Float {
    return value * resources.displayMetrics.density
}

/**
 * Uses scaledDensity, which also includes the user's font scale, so 14 sp at scaledDensity 3.0
 * gives 42 px.
 */
fun Context.sp(value: Int): Int {
    return (value * resources.displayMetrics.scaledDensity).toInt()
}

fun Context.sp(value: Float): Int {
    return (value * resources.displayMetrics.scaledDensity).toInt()
}

/**
 * Divides without rounding, so 42 px at density 3.0 gives 14.0 dp.
 */
fun Context.px2dip(px: Int): Float {
    return px / resources.displayMetrics.density
}

fun Context.px2sp(px: Int): Float {
    return px / resources.displayMetrics.scaledDensity
}


/**
 * Delegates to the view group's context, so the result matches the Context overloads.
 */
fun ViewGroup.dip(value: Int): Int {
    return context.dip(value)
}

fun ViewGroup.dip(value: Float): Int {
    return context.dip(value)
}

fun ViewGroup.dipF(value: Int): Float {
    return context.dipF(value)
}

fun ViewGroup.dipF(value: Float): Float {
    return context.dipF(value)
}

fun ViewGroup.sp(value: Int): Int {
    return context.sp(value)
}

fun ViewGroup.sp(value: Float): Int {
    return context.sp(value);
}

fun ViewGroup.px2dip(px: Int): Float {
    return context.px2dip(px)
}

fun ViewGroup.px2sp(px: Int): Float {
    return context.px2sp(px);
}


/**
 * Goes through requireActivity, which throws IllegalStateException when the fragment has no
 * activity.
 */
fun Fragment.dip(value: Int): Int {
    return requireActivity().dip(value)
}

fun Fragment.dip(value: Float): Int {
    return requireActivity().dip(value)
}

fun Fragment.dipF(value: Int): Float {
    return requireActivity().dipF(value)
}

fun Fragment.dipF(value: Float): Float {
    return requireActivity().dipF(value)
}

fun Fragment.sp(value: Int): Int {
    return requireActivity().sp(value)
}

fun Fragment.sp(value: Float): Int {
    return requireActivity().sp(value);
}

fun Fragment.px2dip(px: Int): Float {
    return requireActivity().px2dip(px)
}

fun Fragment.px2sp(px: Int): Float {
    return requireActivity().px2sp(px);
}

/**
 * Same arithmetic as the Context versions, for callers that hold only a Resources object.
 */
fun Resources.dip(value: Int): Int {
    return (value * displayMetrics.density).toInt();
}

fun Resources.dip(value: Float): Int {
    return (value * displayMetrics.density).toInt()
}

fun Resources.dipF(value: Int): Float {
    return (value * displayMetrics.density);
}

fun Resources.dipF(value: Float): Float {
    return value * displayMetrics.density;
}

fun Resources.sp(value: Int): Int {
    return (value * displayMetrics.scaledDensity).toInt();
}

fun Resources.sp(value: Float): Int {
    return (value * displayMetrics.scaledDensity).toInt()
}

fun Resources.px2dip(px: Int): Float {
    return px / displayMetrics.density;
}

fun Resources.px2sp(px: Int): Float {
    return px / displayMetrics.scaledDensity;
}

/**
 * GONE also removes the view from layout, so its space collapses.
 */
fun View.hideView(): View {
    visibility = View.GONE;
    return this;
}

/**
 * INVISIBLE hides the view but keeps its space in the layout.
 */
fun View.evanesceView(): View {
    visibility = View.INVISIBLE;
    return this;
}

fun View.showView(): View {
    visibility = View.VISIBLE;
    return this;
}

/**
 * A false value maps to GONE, never to INVISIBLE.
 */
fun View.setVisibilityBoolean(show: Boolean) {
    if (show) showView();
    else hideView();
}

val ViewGroup.layoutInflater: LayoutInflater get() = context.layoutInflater

val Context.layoutInflater: LayoutInflater get() = LayoutInflater.from(this)

private inline fun <reified T : View> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T

private inline fun <reified T : View> Fragment.findOptional(id: Int): T? = view?.findViewById<View>(id) as? T

fun View.onClick(onClick: (view: View) -> Unit) {
    setOnClickListener { onClick.invoke(it) }
}

/**
 * Shows the toast immediately with the short duration.
 */
fun Context.toast(message: String) = showToast(this, message, Toast.LENGTH_SHORT);

fun Context.longToast(message: String) = showToast(this, message, Toast.LENGTH_LONG);

fun Fragment.toast(message: String) = requireContext().toast(message)

fun Fragment.longToast(message: String) = requireContext().longToast(message)

private fun showToast(context: Context, message: String, length: Int) =
        Toast.makeText(context, message, length).show()

/**
 * Uses x and y, which include the current translation, and truncates each edge, so x = 10.5 with
 * width 100 gives left 10 and right 110.
 */
fun View.toTranslationRect() = Rect(x.toInt(), y.toInt(), (x + width).toInt(), (y + height).toInt())

fun View.setScale(scale: Float) {
    scaleX = scale;
    scaleY = scale;
}

/**
 * The listener runs on every edit and receives the whole current text, not just the changed range.
 */
fun EditText.onTextChanged(listener: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            listener.invoke(s.toString())
        }
    })
}

/**
 * The same lambda is registered on every view, and it receives the clicked view so it can tell
 * them apart.
 */
fun compoundClick(vararg views: View, onClick: (view: View) -> Unit) {
    views.forEach { it.onClick(onClick) }
}

/**
 * The bitmap height drops the bottom margin converted to pixels, so height 500 with 8 dp at
 * density 2 gives a 484 px bitmap. The view must already be measured, because a zero or negative
 * size makes createBitmap throw.
 */
fun View.toBitmap(dpMarginBottom: Float = 0f): Bitmap {
    val bitmap = Bitmap.createBitmap(width, height - context.dip(dpMarginBottom), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    draw(canvas)
    return bitmap
}

fun Context.loadColor(colorId: Int) = ContextCompat.getColor(this, colorId)

fun Fragment.loadColor(colorId: Int) = requireContext().loadColor(colorId)

/**
 * A member function wins over an extension with the same signature, so the inner call reaches
 * WebView's own three-argument loadData. The extension only adds default arguments.
 */
fun WebView.loadData(data: String, mimeType: String = "text/html; charset=utf-8", encoding: String? = null) {
    this.loadData(data, mimeType, encoding)
}

/**
 * The inner call also reaches the member function and passes an empty string as the history URL.
 */
fun WebView.loadDataWithBaseURL(baseUrl: String, data: String, mimeType: String = "text/html; charset=utf-8", encoding: String? = null) {
    this.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, "");
}

/**
 * Returns early when the view is already visible, so the fade never replays. Visibility is set
 * before the animation starts so the fade is drawn.
 */
fun View.fadeIn(duration: Long = 200, interpolator: android.view.animation.Interpolator = AccelerateInterpolator(), onAnimationEnd: (() -> Unit)? = null) {
    if (visibility == View.VISIBLE) return;
    val animation = AlphaAnimation(0f, 1f);
    animation.interpolator = interpolator
    animation.duration = duration
    visibility = View.VISIBLE
    animation.setAnimationListener(OnEndAnimationListener(onAnimationEnd))
    this.startAnimation(animation);
}

/**
 * Only fades a visible view. A view animation does not keep its final alpha, so the end callback
 * sets GONE or INVISIBLE to keep the view hidden before it calls onAnimationEnd.
 */
fun View.fadeOut(duration: Long = 200, interpolator: android.view.animation.Interpolator = AccelerateInterpolator(), makeGone: Boolean = false, onAnimationEnd: (() -> Unit)? = null) {
    if (visibility != View.VISIBLE) return;
    val animation = AlphaAnimation(1f, 0f);
    animation.interpolator = interpolator
    animation.duration = duration
    if (makeGone) animation.setAnimationListener(OnEndAnimationListener {
        hideView();
        onAnimationEnd?.invoke()
    })
    else animation.setAnimationListener(OnEndAnimationListener {
        evanesceView()
        onAnimationEnd?.invoke()
    })
    this.startAnimation(animation);
}

/**
 * Skips the animation when both scale factors are already 1.
 */
fun View.scaleUp(duration: Long = 400, interpolator: android.view.animation.Interpolator = AccelerateDecelerateInterpolator()) {
    if (scaleX == 1f && scaleY == 1f) return;
    this.animate().scaleY(1f).scaleX(1f).setDuration(duration)
            .setInterpolator(interpolator).start();
}

/**
 * Skips the animation when both scale factors are already 0.
 */
fun View.scaleDown(duration: Long = 400, interpolator: android.view.animation.Interpolator = AccelerateDecelerateInterpolator()) {
    if (scaleX == 0f && scaleY == 0f) return;
    this.animate().scaleY(0f).scaleX(0f).setDuration(duration)
            .setInterpolator(interpolator).start();
}

/**
 * The target offset is height plus the current y, so a view at y = 800 with height 200 moves to
 * translationY 1000.
 */
fun View.hideDown(duration: Long = 400, interpolator: android.view.animation.Interpolator = AccelerateDecelerateInterpolator()) {
    this.animate().translationY(this.height.toFloat() + this.y).setDuration(duration)
            .setInterpolator(interpolator).start();
}

/**
 * Resets translationY to 0, which undoes hideDown.
 */
fun View.showFromDown(duration: Long = 400, interpolator: android.view.animation.Interpolator = AccelerateDecelerateInterpolator()) {
    this.animate().translationY(0f).setDuration(duration)
            .setInterpolator(interpolator).start();
}

/**
 * The view supplies the window token, so it must be attached to a window.
 */
fun Context.hideKeyboard(focusedView: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
    imm.hideSoftInputFromWindow(focusedView.windowToken, 0)
}

/**
 * toggleSoftInput flips the current state, so calling this while the keyboard is showing hides it.
 */
fun Context.showKeyboard() {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
}

/**
 * Resolves the color through Resources.getColor without a theme.
 */
fun TextView.setTextColorResource(@ColorRes colorRes: Int) = setTextColor(resources.getColor(colorRes));

/**
 * imageTintList exists only from API 21, which is why this function carries the annotation.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
fun ImageView.setTintColorResource(@ColorRes colorRes: Int) {
    imageTintList = ColorStateList.valueOf(resources.getColor(colorRes))
}

/**
 * On Android N and later it uses the overload that takes legacy-mode flags; older versions fall
 * back to the single-argument call.
 */
fun TextView.setHtml(html: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    else
        @Suppress("DEPRECATION")
        text = Html.fromHtml(html)
}

/**
 * Returns the first child of the content frame, which is the root of the layout set through
 * setContentView, or null when there is none.
 */
val Activity.contentView get() = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0);
