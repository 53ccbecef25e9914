/*
 * A closable panel that hosts a height-profile chart, by default full width and 280 dp tall at the
 * bottom of a ConstraintLayout parent. It starts closed, slides up or down with an animation, and
 * keeps its state in opened. The public open and close methods report the change to
 * stateChangeListener, while the internal ones only change the view. While a subscription is live,
 * any false from fullScreenEmitter closes the panel without notifying the listener.
 */
package pl.norririo.framework.treespot_framework.view.closable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import library.admistad.pl.map_library.HeightProfile.HeightProfile
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.view.FullScreenAwareView
import pl.norririo.library.latlngalt.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latlngalt.latLngAlt.LatLngAlt
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick
import java.util.Random

class ManageableHeightProfile @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), ManageableView, FullScreenAwareView {

    /**
     * Holds the full-screen subscription. It is cleared on detach and before each new
     * subscription.
     */
    override val compositeDisposable = CompositeDisposable()

    /**
     * Only publicOpen and publicClose call it, passing the new open state.
     */
    override var stateChangeListener: ((Boolean) -> Unit)? = null

    lateinit var root: ViewGroup
    lateinit var heightProfile : HeightProfile
    lateinit var closeButton : ImageButton

    /**
     * The default emits a single false, which closes the panel once when observed. Assigning a
     * value subscribes at once and replaces any earlier subscription, even while the view is
     * detached.
     */
    override var fullScreenEmitter: Observable<Boolean> = Observable.just(false)
        set(value) {
            field = value
            observeFullScreen()
        }

    /**
     * Only init reads it, and at that point it is still false, so a new panel always starts
     * closed.
     */
    var visibleOnStart = false

    /**
     * Starts true so the guard in internalClose does not skip the first close in init.
     */
    var opened = true

    /**
     * This must be declared before init, because init assigns it as the layout params.
     */
    val defaultLayoutParams: ConstraintLayout.LayoutParams = createDefaultParams()

    init {
        // Inflates into this view, so the lookups below find this panel's own children.
        FrameLayout.inflate(context, R.layout.managable_chart_view_layout, this)
        root = findViewById(R.id.root_view)
        heightProfile = findViewById(R.id.chart_view)
        closeButton = findViewById(R.id.top_label_close_button)
        layoutParams =  this.defaultLayoutParams
        findViewById<ImageButton>(R.id.top_label_close_button)
                .onClick {
                    publicClose()
                }
        if(!visibleOnStart) {
            internalClose()
        }
    }

    fun generateRandom() : ArrayList<LatLngAlt> {
        val list = ArrayList<LatLngAlt>()
        (1 .. 100).forEach {
            // The 100 random points fall in lat [0, 100), lng [0, 80) and alt [0, 60), and each
            // value uses a new Random.
            val randomLat = 100.0 * Random().nextDouble()
            val randomLng = 80.0 * Random().nextDouble()
            val randomAlt = 60.0 * Random().nextDouble()
            list.add(BaseLatLngAlt(randomLat, randomLng, randomAlt))
        }
        return list
    }

    override fun isOpen(): Boolean {
        return opened
    }

    fun setDefaultPadding() {
        setPadding(dip(8), 0, dip(8), dip(8))
    }

    private fun createDefaultParams(): ConstraintLayout.LayoutParams {
        // The constraints pin the panel to the parent's bottom, start and end. They only apply
        // when the parent is a ConstraintLayout.
        val params = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(280))
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        return params
    }

    override fun onFullscreenChanged(fullscreen: Boolean) {
        // A true flag does nothing.
        if (!fullscreen) {
            internalClose()
        }
    }

    override fun internalClose() {
        if (!opened) {
            return
        }
        // The slide-down animation starts before the view is set to GONE.
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down))
        visibility = View.GONE
        opened = false
    }

    override fun publicClose() {
        if (!opened) {
            return
        }
        // The listener hears false before the view closes. Nothing is reported when the panel is
        // already closed.
        stateChangeListener?.invoke(false)
        internalClose()
    }

    override fun internalOpen() {
        if(opened) {
            return
        }
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up))
        visibility = View.VISIBLE
        opened = true
    }

    override fun publicOpen() {
        if(opened) {
            return
        }
        // Here the view opens first, and the listener hears true afterwards.
        internalOpen()
        stateChangeListener?.invoke(true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscribes to the current emitter. onDetach clears it, so no flag reaches a detached
        // view.
        onAttach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetach(this)
    }

    companion object {
        fun createDefault(context: Context, viewGroup: ViewGroup, fullScreenEmitter : Observable<Boolean>, stateChangeListener: (isOpened: Boolean) -> Unit, params: ViewGroup.LayoutParams?) : ManageableHeightProfile {
            val profileView = ManageableHeightProfile(context)
            profileView.setDefaultPadding()
            // Params the caller passes replace the defaults before the view is added.
            params?.also {
                profileView.layoutParams = params
            }
            viewGroup.addView(profileView)
            profileView.apply {
                // If the parent is already attached, attaching has just subscribed to the default
                // emitter. This setter clears that subscription and subscribes to the given one.
                this.fullScreenEmitter = fullScreenEmitter
                this.stateChangeListener = stateChangeListener
            }
            return profileView
        }

    }


}
