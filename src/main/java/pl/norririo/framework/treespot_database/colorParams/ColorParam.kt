/*
 * Pairs a numeric id and a display name with a ColorValue.
 */
package pl.norririo.framework.treespot_database.colorParams

import pl.norririo.framework.core.color.ColorValue

class ColorParam(
        val id: Int,
        val name: String,
        val colorValue: ColorValue)
