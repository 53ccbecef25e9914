package pl.norririo.library.info_pager_library

/**
 * One entry of an [InfoPager]: an icon, a label and a text; [onClick] gets the pager's item.
 */
class InfoItem(
    val drawableId: Int,
    val label: String,
    val text: String,
    val available: Boolean,
    val onClick: (Any?) -> Any?
)
