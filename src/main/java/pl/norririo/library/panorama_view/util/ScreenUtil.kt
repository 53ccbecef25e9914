/*
 * Converts between dp and pixels using the screen's dpi over the default density, so at 480 dpi 10
 * dp is 30 px, and 30 px converts back to 10 dp.
 */
package pl.norririo.library.panorama_view.util

import android.content.Context
import android.util.DisplayMetrics

object ScreenUtil {

    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float =
        dp * context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT

    @JvmStatic
    fun convertPixelsToDp(px: Float, context: Context): Float =
        px * DisplayMetrics.DENSITY_DEFAULT / context.resources.displayMetrics.densityDpi
}
