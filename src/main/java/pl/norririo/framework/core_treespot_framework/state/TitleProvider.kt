package pl.norririo.framework.core_treespot_framework.state

import androidx.annotation.StringRes
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * Titles for screens' toolbars.
 */
object TitleProvider {
    /**
     * A title that never changes.
     */
    fun withSimple(@StringRes title: Int): RxRelay<String> =
        RxRelay<String>().apply { pushToRelay(BaseTreespotApplication.getString(title)) }
}
