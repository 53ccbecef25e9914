/*
 * Shows the state of offline data in a card: an icon, a title, info text, a read-only progress
 * bar, a size label, synchronize and delete actions, and a panel that expands when tapped.
 * Subclasses call bind to inflate layoutId and set the labels, then pass each view state to
 * onNewOfflineDataResponse. That method switches the loading and error views and fills in the sync
 * label and size only when neither is active. The expanded flag is changed both by root taps set
 * up in loadSize and by the caller's panelExpanded. Both paths go through animateFromTo, which
 * animates the card height and rotates the arrow. Every view lookup needs the layout that bind
 * inflates.
 */
package pl.norririo.treespot.application_settings.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.TransitionManager
import com.wang.avi.AVLoadingIndicatorView
import kotlin.math.abs
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineModuleViewState
import pl.norririo.library.view_utils_library.dip
import pl.norririo.library.view_utils_library.getLayoutInflater
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_settings.R
import pl.norririo.treespot.application_settings.binder.OfflineDataBinder

open class OfflineDataView(context: Context, attrs: AttributeSet?) : CardView(context, attrs),
    OfflineDataBinder {

    /**
     * A synchronized state offers to turn synchronization off; otherwise the button offers to
     * synchronize.
     */
    override fun setSynchronized(synchronized: Boolean) {
        val text =
            if (synchronized) context.getString(R.string.turn_off_synchronization) else context.getString(
                R.string.synchronize
            )
        findViewById<TextView>(R.id.synchronize_files).text = text
    }

    /**
     * Both callbacks are read at click time, so they can be assigned after bind; while null, a tap
     * does nothing.
     */
    protected var onSynchronizeClick: (() -> Unit)? = null
    protected var onDeleteClick: (() -> Unit)? = null
    /**
     * Starts as the 175dp target for the first expand, then is replaced after each expand by the
     * measured root height, so later animations use the real content height.
     */
    protected open var cardHeight = dip(175)
    protected open val layoutId = R.layout.settings_offline_data

    protected fun bind(
        iconRes: Int,
        title: String,
        info: String,
        deleteLabel: String
    ) {
        context.getLayoutInflater().inflate(layoutId, this, true)
        // The bar only displays progress and is disabled so the user cannot drag it; the safe call
        // allows a layout without it.
        findViewById<SeekBar>(R.id.progress_view)?.isEnabled = false
        onClick(findViewById<TextView>(R.id.clear_files)) { onDeleteClick?.invoke() }
        onClick(findViewById<TextView>(R.id.synchronize_files)) { onSynchronizeClick?.invoke() }
        findViewById<ImageView>(R.id.offline_photo_ic).setImageResource(iconRes)
        findViewById<TextView>(R.id.offline_photos_text).text = title
        findViewById<TextView>(R.id.offline_photo_info).text = info
        findViewById<TextView>(R.id.downloaded_info).text = deleteLabel
    }

    private var expanded = false

    private fun expandPanel() {
        // Expands from the 40dp collapsed height; at the end it switches to WRAP_CONTENT so
        // content changes can resize the card, then records the new height.
        animateFromTo(from = dip(40), to = cardHeight) {
            layoutParams.height = LayoutParams.WRAP_CONTENT
            requestLayout()
            cardHeight =
                findViewById<ConstraintLayout>(R.id.offline_data_root).height
        }
    }

    private fun collapsePanel() {
        animateFromTo(from = cardHeight, dip(40))
    }

    override fun loadSize(currentCount: Int, totalCount: Int, sizeInMB: Float, onPanelClick: (Boolean) -> Unit) {
        // The percentage is truncated: 3 of 8 gives 37.5, shown as 37. With 0 of 0, the float
        // division gives NaN, and toInt turns it into 0.
        val progress = ((currentCount.toFloat() / totalCount) * 100).toInt()
        findViewById<SeekBar>(R.id.progress_view)?.progress = progress
        findViewById<ImageView>(R.id.error_icon).visibility = View.GONE
        findViewById<AVLoadingIndicatorView>(R.id.loading_progress).visibility = View.GONE
        showViews()
        // 0 gives "0", 0.05 gives "0.05" and 12.34 gives "12.3"; String.format uses the default
        // locale, so the separator may be a comma.
        val formattedSize = if (sizeInMB == 0f) "0" else if (sizeInMB < 0.1) String.format(
            "%.2f",
            sizeInMB
        ) else String.format("%.1f", sizeInMB)

        bindFileSize(progress, formattedSize)

        // The animation is chosen from the old state, then the flag flips and the new state is
        // reported to the caller.
        onClick(findViewById<ConstraintLayout>(R.id.offline_data_root)) {
            if (expanded) collapsePanel()
            else expandPanel()
            expanded = !expanded
            onPanelClick(expanded)
        }
    }

    protected open fun bindFileSize(progress: Int, formattedSize: String) {
        // For example, progress 37 and size "12.3" give "37% (12.3 MB)".
        findViewById<TextView>(R.id.files_size).text = "$progress% ($formattedSize MB)"
    }

    private fun animateFromTo(
        from: Int,
        to: Int,
        onEnd: () -> Unit = {}
    ) {
        // The rotation progress is measured from the smaller end. Expanding raises the value, so
        // the arrow turns from 90 to 270 degrees; collapsing runs it back.
        val diff = abs(from - to)
        val startValue = minOf(from, to)
        val anim = ValueAnimator.ofInt(from, to)
        anim.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int

            // The height is written straight into the layout params and takes effect through the
            // requestLayout below.
            layoutParams.height = value

            val progress = (value - startValue).toFloat() / diff
            findViewById<ImageView>(R.id.arrow_icon).rotation = 90f + 180f * progress
            requestLayout()
        }
        anim.addListener(
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // Only expandPanel passes an onEnd, so collapsing leaves the fixed 40dp height
                    // in place.
                    onEnd()
                }
            }
        )
        anim.interpolator = FastOutSlowInInterpolator()
        anim.duration = 300
        anim.start()
    }

    private fun showViews() {
        findViewById<ImageView>(R.id.arrow_icon).visibility = View.VISIBLE
        findViewById<SeekBar?>(R.id.progress_view)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.files_size).visibility = View.VISIBLE
        findViewById<TextView>(R.id.downloaded_info).visibility = View.VISIBLE
    }

    private fun hideViews() {
        findViewById<ImageView>(R.id.arrow_icon).visibility = View.GONE
        findViewById<SeekBar?>(R.id.progress_view)?.visibility = View.GONE
        findViewById<TextView>(R.id.files_size).visibility = View.GONE
        findViewById<TextView>(R.id.downloaded_info).visibility = View.GONE
    }

    protected fun onNewOfflineDataResponse(
        viewState: OfflineModuleViewState,
        panelExpanded: Boolean,
        onPanelClick: (Boolean) -> Unit
    ) {
        val isLoading = viewState.isLoading
        val showError = viewState.showError
        // Animates the visibility changes made by the calls below.
        TransitionManager.beginDelayedTransition(parent as ViewGroup)
        setLoading(isLoading)
        setError(showError)
        if (!showError && !isLoading) {
            setSynchronized(viewState.isSynchronized)
            loadSize(
                viewState.cachedFiles, viewState.totalFiles, viewState.sizeMB,
                onPanelClick
            )
        }
        // Syncs the panel to the caller's state without calling onPanelClick, so the caller gets
        // no echo of its own change.
        if (panelExpanded != expanded) {
            if (panelExpanded) expandPanel()
            else collapsePanel()
            expanded = panelExpanded
        }
    }

    override fun setLoading(loading: Boolean) {
        // Loading hides the actions and details, shows the spinner, and sets an empty root handler
        // so the panel cannot toggle.
        if (loading) {
            hideView(findViewById<TextView>(R.id.synchronize_files))
            hideView(findViewById<TextView>(R.id.clear_files))
            findViewById<AVLoadingIndicatorView>(R.id.loading_progress).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.error_icon).visibility = View.GONE
            hideViews()
            onClick(findViewById<ConstraintLayout>(R.id.offline_data_root)) { }
        } else {
            // Only the action buttons come back here; the details return through loadSize.
            findViewById<TextView>(R.id.synchronize_files).visibility = View.VISIBLE
            findViewById<TextView>(R.id.clear_files).visibility = View.VISIBLE
        }
    }

    override fun setError(error: Boolean) {
        // A false value changes nothing; the hidden views reappear only through loadSize.
        if (error) {
            findViewById<ImageView>(R.id.error_icon).visibility = View.VISIBLE
            findViewById<AVLoadingIndicatorView>(R.id.loading_progress).visibility = View.GONE
            hideViews()
            onClick(findViewById<ConstraintLayout>(R.id.offline_data_root)) { }
        }
    }
}
