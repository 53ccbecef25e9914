package pl.norririo.framework.mall_framework.entity

import pl.norririo.framework.core_treespot_framework.imageManager.UrlProvider
import pl.norririo.library.baseEntity.Entity

/**
 * A shop of the mall. [openTime] holds one entry per day once the opening hours are read
 * (StoreOpenTimeSqlBuilder); [logo] is a path on the content server.
 */
data class Store(
    override val id: Int,
    var thumbId: Int = 0,
    var address: String = "",
    var level: Int = 0,
    var code: String = "",
    var email: String = "",
    var www: String = "",
    var phone: String = "",
    var logo: String = "",
    var hasPromotions: Boolean = false,
    var name: String = "",
    var description: String = "",
    var sundayOpened: Boolean = false,
    var openTime: List<StoreOpenTime> = emptyList()
) : Entity(id) {

    fun getLogoUrl(): String = UrlProvider.baseUrl + logo

    companion object {
        /** The hours given to a store whose own are not set; null keeps what the store had. */
        var defaultOpenTime: List<StoreOpenTime>? = null
    }
}
