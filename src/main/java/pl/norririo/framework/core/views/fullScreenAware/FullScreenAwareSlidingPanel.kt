package pl.norririo.framework.core.views.fullScreenAware

import android.content.Context
import android.util.AttributeSet
import com.sothree.slidinguppanel.SlidingUpPanelLayout

/**
 * A sliding-up panel that can be opened and closed by code and tells whether it is open.
 */
class FullScreenAwareSlidingPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SlidingUpPanelLayout(context, attrs, defStyle) {

    val isExpanded: Boolean
        get() = panelState == PanelState.EXPANDED

    fun expand() {
        panelState = PanelState.EXPANDED
    }

    fun collapse() {
        panelState = PanelState.COLLAPSED
    }
}
