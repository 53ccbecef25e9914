/*
 * Holds a title, a drawable id and a click action together.
 */
package pl.norririo.treespot.luzyce_bory.intro

data class IntroModel(
    val title: String,
    val drawableId: Int,
    val onClick: () -> Unit
)
