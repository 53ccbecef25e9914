/*
 * Lets view padding, text colour, background colour and image resource be set by plain assignment.
 * The four write-only properties mark their getter as deprecated at error level, so any read fails
 * to compile, and a read that still gets through throws IllegalStateException from noGetterError.
 * The per-side padding properties read the current padding and pass it back through setPadding
 * with only one side replaced.
 */
package pl.norririo.library.view_utils_library

import android.view.View
import android.widget.ImageView
import android.widget.TextView

const val NO_GETTER = "Property does not have a getter"
/**
 * Returning Nothing lets this call stand as the body of a getter of any type.
 */
fun noGetterError(): Nothing = throw IllegalStateException(NO_GETTER)

var View.padding: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = noGetterError()
    set(value) {
        // One value goes to every side, so 8 gives 8 on left, top, right and bottom.
        this@padding.setPadding(value, value, value, value)
    }

var TextView.textColor: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = noGetterError()
    set(value) {
        this@textColor.setTextColor(value)
    }

var View.backgroundColor: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = noGetterError()
    set(value) {
        this@backgroundColor.setBackgroundColor(value)
    }

var ImageView.imageResource: Int
    @Deprecated(NO_GETTER, level = DeprecationLevel.ERROR) get() = noGetterError()
    set(value) {
        this@imageResource.setImageResource(value)
    }

var View.leftPadding: Int
    get() = this.paddingLeft
    set(value) {
        // The other three sides are passed through from their current values, so with padding
        // 4,4,4,4 and value 10 the result is 10,4,4,4.
        this@leftPadding.setPadding(value, paddingTop, paddingRight, paddingBottom)
    }

var View.topPadding: Int
    get() = this.paddingTop
    set(value) {
        this@topPadding.setPadding(paddingLeft, value, paddingRight, paddingBottom)
    }

var View.rightPadding: Int
    get() = this.paddingRight
    set(value) {
        this@rightPadding.setPadding(paddingLeft, paddingTop, value, paddingBottom)
    }

var View.bottomPadding: Int
    get() = this.paddingBottom
    set(value) {
        this@bottomPadding.setPadding(paddingLeft, paddingTop, paddingRight, value)
    }
