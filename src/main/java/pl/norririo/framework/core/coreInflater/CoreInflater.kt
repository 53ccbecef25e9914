package pl.norririo.framework.core.coreInflater

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import pl.norririo.framework.core.views.fullScreenAware.FullScreenAwareSlidingPanel

/**
 * Builds a screen's view around its layout: a sliding panel under it, a toolbar above it and the
 * residing menu beside it, each only when asked for. The view built last is mainView.
 */
class CoreInflater(private val context: Context?) {

    /**
     * Screens that draw their own toolbar turn this off.
     */
    var hasToolbar = true

    lateinit var mainView: View
        private set

    var residingMenu: ResidingMenu? = null
        private set

    var slidingPanel: FullScreenAwareSlidingPanel? = null
        private set

    private var menu: Triple<Int, Int, Float>? = null
    private var panel: Pair<Int, Int>? = null
    private var toolbarLayout: Int? = null

    /**
     * The menu of layout contentID, shown over drawableID when the screen moves aside by
     * paddingRatio of its width.
     */
    fun withResidingMenu(contentID: Int, drawableID: Int, paddingRatio: Float) = apply {
        menu = Triple(contentID, drawableID, paddingRatio)
    }

    /**
     * panelLayout is a FullScreenAwareSlidingPanel; the screen's layout goes under it and
     * panelContentLayout slides over it.
     */
    fun withSlidingPanel(panelLayout: Int, panelContentLayout: Int) = apply {
        panel = panelLayout to panelContentLayout
    }

    fun withToolbar(layout: Int) = apply {
        toolbarLayout = layout
    }

    fun inflate(layoutId: Int): View {
        val inflater = LayoutInflater.from(requireNotNull(context))
        var view = inflater.inflate(layoutId, null, false)

        panel?.let { (panelLayout, panelContentLayout) ->
            val slidingPanel = inflater.inflate(panelLayout, null, false) as FullScreenAwareSlidingPanel
            slidingPanel.addView(view, 0, matchParent())
            slidingPanel.addView(inflater.inflate(panelContentLayout, slidingPanel, false), 1)
            this.slidingPanel = slidingPanel
            view = slidingPanel
        }

        toolbarLayout?.takeIf { hasToolbar }?.let {
            view = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(inflater.inflate(it, this, false))
                addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            }
        }

        menu?.let { (contentID, drawableID, paddingRatio) ->
            val menuView = inflater.inflate(contentID, null, false)
            view = ResidingMenu(context, menuView, view, drawableID, paddingRatio)
                .also { residingMenu = it }
        }

        mainView = view
        return view
    }

    private fun matchParent() =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}
