/*
 * A bottom-anchored panel that hosts an item-list fragment, slides up or down with animations, and
 * reports user-driven open and close to stateChangeListener. The internal open and close methods
 * only animate, toggle visibility and update the opened flag. The public versions also call the
 * listener. Setting fullScreenEmitter calls observeFullScreen, and onFullscreenChanged closes the
 * panel quietly when it gets false. createDefault builds, pads and attaches the pager, then wires
 * its emitter and listener.
 */
package pl.norririo.framework.treespot_framework.view.closable

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.treespot_framework.R
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.list.AbstractItemListFragment
import pl.norririo.framework.treespot_framework.view.FullScreenAwareView
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.onClick

class ManageableListPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ManageableView, FullScreenAwareView {

    override var stateChangeListener: ((opened: Boolean) -> Unit)? = null
    var fragment: AbstractItemListFragment<*>? = null
    /**
     * Full width and 280 dip tall, pinned to the bottom, start and end of a ConstraintLayout
     * parent. It is declared before init, so it is already built when init assigns it.
     */
    val defaultLayoutParams: ConstraintLayout.LayoutParams = createDefaultParams()

    override val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override var fullScreenEmitter: Observable<Boolean> = Observable.just(false)
        set(value) {
            field = value
            observeFullScreen()
        }

    var visibleOnStart = false
    /**
     * Starts true so the internalClose call in init passes its guard and hides the view.
     */
    var opened = true

    lateinit var root: ViewGroup
    lateinit var closeButton: ImageButton
    lateinit var fragmentContainer: FrameLayout

    init {
        View.inflate(context, R.layout.managable_item_pager_view_layout, this)

        root = findViewById(R.id.root_view)
        fragmentContainer = findViewById(R.id.fragment_container)
        closeButton = findViewById(R.id.top_label_close_button)


        layoutParams = defaultLayoutParams

        closeButton.onClick { publicClose() }
        // During construction visibleOnStart still holds its initial false, because no caller can
        // set it yet. The pager therefore always starts GONE, with opened set to false.
        if (!visibleOnStart) {
            internalClose()
        }
    }

    override fun onFullscreenChanged(fullscreen: Boolean) {
        // Closes without notifying stateChangeListener, so the listener only hears about the close
        // button and publicClose.
        if (!fullscreen) internalClose()

    }

    private fun createDefaultParams() = ConstraintLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, dip(280)
    ).apply {
        bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
    }

    override fun internalClose() {
        // The guard makes repeated closes no-ops, so the animation and the listener do not fire
        // twice.
        if (!opened) return
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_down))
        visibility = View.GONE
        opened = false
    }

    override fun publicClose() {
        if (!opened) return
        // The listener is told before the close animation starts. publicOpen instead notifies
        // after internalOpen.
        stateChangeListener?.invoke(false)
        internalClose()
        opened = false
    }

    override fun internalOpen() {
        if (opened) return
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_up))
        visibility = View.VISIBLE
        opened = true
    }

    override fun publicOpen() {
        if (opened) return
        internalOpen()
        stateChangeListener?.invoke(true)
        opened = true
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDetach(this)
    }

    @Suppress("UNCHECKED_CAST")
    fun setFragment(fragment: AbstractItemListFragment<*>, fragmentManager: FragmentManager) {
        val onViewCreatedTransmitter = fragment.onViewCreatedTransmitter
        // Makes the list horizontal and snaps items to the start.
        val makeHorizontal: AbstractItemListFragment<*>.() -> Unit = {
            snapOnList = Gravity.START
            listOrientation = LinearLayout.HORIZONTAL
        }
        // Runs now if the fragment's view already exists, otherwise once it is created
        val transmittedFragment = onViewCreatedTransmitter.fragment
        // The lambda is applied to the transmitter's own fragment, and only when that fragment is
        // an AbstractItemListFragment.
        if (transmittedFragment is AbstractItemListFragment<*>) {
            if (!onViewCreatedTransmitter.methodExecuted) {
                onViewCreatedTransmitter.fragmentRunnables.add(makeHorizontal as Fragment.() -> Unit)
            } else {
                transmittedFragment.makeHorizontal()
            }
        }
        this.fragment = fragment
        // The fragment replaces anything already in fragmentContainer. commit() applies the change
        // asynchronously.
        fragmentManager.beginTransaction().replace(fragmentContainer.id, fragment).commit()
    }

    override fun isOpen() = opened

    fun setDefaultPadding() {
        setPadding(dip(8), 0, dip(8), dip(8))
    }

    companion object {
        fun createDefault(
            context: Context,
            viewGroup: ViewGroup,
            params: ViewGroup.LayoutParams?,
            fullScreenEmitter: Observable<Boolean> = Observable.just(false),
            stateChangeListener: ((opened: Boolean) -> Unit)? = null
        ): ManageableListPager {
            val listPager = ManageableListPager(context)
            listPager.setDefaultPadding()
            // A null params keeps defaultLayoutParams from init.
            params?.let { listPager.layoutParams = it }
            viewGroup.addView(listPager)
            // The emitter is assigned after addView, so the pager is already in the hierarchy when
            // observeFullScreen runs.
            listPager.fullScreenEmitter = fullScreenEmitter
            listPager.stateChangeListener = stateChangeListener
            return listPager
        }
    }
}
