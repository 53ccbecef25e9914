package pl.norririo.library.info_pager_library

/**
 * A view that shows [InfoItem]s of one item.
 */
interface InfoPager {
    fun setInfoItems(list: List<InfoItem>, item: Any?)
}
