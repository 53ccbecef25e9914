/*
 * Wraps one or two color ints as a sealed value that always exposes firstColor. Companion
 * factories build a Single or a Double from an int or an int array. Each value can optionally go
 * through fromHexColor.
 */
package pl.norririo.framework.core.color

import android.graphics.Color

sealed class ColorValue {
    class Single internal constructor(val color: Int) : ColorValue() {
        override val firstColor: Int = color
    }

    class Double internal constructor(override val firstColor: Int, val secondColor: Int) : ColorValue()

    abstract val firstColor: Int

    companion object {

        fun fromColor(intColor: Int, parseFromHex: Boolean): ColorValue = mapToSingle(intColor, parseFromHex)

        fun fromIntArray(intArray: IntArray?, parseFromHex: Boolean): ColorValue? = intArray?.let {
            // A null array, or one whose size is neither one nor two, yields null.
            when (intArray.size) {
                1 -> mapToSingle(it[0], parseFromHex)
                2 -> mapToDouble(it[0], it[1], parseFromHex)
                else -> null
            }
        }

        private fun mapToDouble(firstColor: Int, secondColor: Int, parseFromHex: Boolean): ColorValue =
            Double(
                firstColor = if (parseFromHex) firstColor.fromHexColor() else firstColor,
                secondColor = if (parseFromHex) secondColor.fromHexColor() else secondColor
            )

        private fun mapToSingle(color: Int, parseFromHex: Boolean): ColorValue =
            if (parseFromHex) Single(color.fromHexColor()) else Single(color)

        // Keeps only the RGB part and parses it back as an opaque color
        private fun Int.fromHexColor(): Int {
            // For example, 0x12345678 becomes "#345678", which Color.parseColor returns as
            // 0xFF345678.
            val hexColor = String.format("#%06X", 0xFFFFFF and this)
            return Color.parseColor(hexColor)
        }
    }
}
