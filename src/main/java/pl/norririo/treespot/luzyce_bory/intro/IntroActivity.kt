/*
 * Runs an intro screen whose decorations follow a sliding panel and whose clouds drift in a loop.
 * onCreate registers a panel listener that maps the slide offset to arrow rotation, button and
 * cloud shifts and top-bar fading. The same listener stops the cloud loops while the panel is
 * expanded and restarts them once it leaves that state. onStop and onResume do the same stop and
 * restart. A flag button switches between Polish and German by relaunching the intro activity, and
 * a view-model observer shows the number of new events in a badge.
 */
package pl.norririo.treespot.luzyce_bory.intro

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.views.fullScreenAware.FullScreenAwareSlidingPanel
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.intro.TreespotItemType
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_core.BaseActivity
import pl.norririo.treespot.luzyce_bory.R
import java.util.Locale

class IntroActivity : BaseActivity() {

    /**
     * Filled in onCreate; only its widthPixels is read, and only once, when it is passed to
     * prepareArrowRotation.
     */
    private val displayMetrics = DisplayMetrics()
    private val introViewModel: IntroViewModel by viewModel()
    /**
     * The three cloud groups are looked up lazily, on first use, and then shared by the start,
     * stop and translate methods.
     */
    private val clouds1 by lazy {
        listOf(
            findViewById<ImageView>(R.id.cloud_1),
            findViewById<ImageView>(R.id.cloud_5),
            findViewById<ImageView>(R.id.cloud_10),
            findViewById<ImageView>(R.id.cloud_6)
        )
    }
    private val clouds2 by lazy {
        listOf(
            findViewById<ImageView>(R.id.cloud_4),
            findViewById<ImageView>(R.id.cloud_8),
            findViewById<ImageView>(R.id.cloud_11),
            findViewById<ImageView>(R.id.cloud_9)
        )
    }
    private val clouds3 by lazy {
        listOf(
            findViewById<ImageView>(R.id.cloud_2),
            findViewById<ImageView>(R.id.cloud_7),
            findViewById<ImageView>(R.id.cloud_3),
            findViewById<ImageView>(R.id.cloud_12)
        )
    }

    override val layoutId: Int
        get() = R.layout.activity_intro

    override val inflater: CoreInflater by lazy { CoreInflater(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before prepareArrowRotation, or the width captured by the slide listener
        // would be 0.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        prepareArrowRotation(displayMetrics.widthPixels)
        prepareCloudAnimation()
        // Only pairs whose first value is EVENT update the badge; the second value is the count.
        introViewModel.newItemsData.observeSkipNull(this) {
            if (it.first == TreespotItemType.EVENT) {
                prepareNewEvents(it.second)
            }
        }
        findViewById<ImageView>(R.id.intro_language)?.onClick {
            // Only Polish and German are handled; under any other locale, tapping does nothing.
            when {
                LanguageManager.currentLocale == Locale("pl") -> {
                    LanguageManager(this@IntroActivity).setLanguage(this@IntroActivity, "de")
                    // The intro activity is relaunched so its screen is built again in the new
                    // language.
                    refreshActivity(this@IntroActivity)
                }
                LanguageManager.currentLocale == Locale("de") -> {
                    LanguageManager(this@IntroActivity).setLanguage(this@IntroActivity, "pl")
                    refreshActivity(this@IntroActivity)
                }
            }
        }

        val animationView = findViewById<LottieAnimationView>(R.id.animation_view)
        // Mirror the animation horizontally on every repeat
        animationView.addAnimatorListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator?) {
                if (animationView.scaleX == 1f) {
                    animationView.scaleX = -1f
                } else {
                    animationView.scaleX = 1f
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}
        })
        // The animation plays at half its normal speed.
        animationView.speed = 0.5f
    }

    private fun refreshActivity(context: Context) {
        (context as? AppCompatActivity)?.apply {
            this@IntroActivity.startActivity(Intent(this, BaseTreespotApplication.settings.introActivityClass))
            finish()
        }
    }

    /**
     * The flag shows the language a tap would switch to: Polish shows the German flag, and German
     * shows the Polish flag.
     */
    private fun setLanguageDrawable() {
        when {
            LanguageManager.currentLocale == Locale("pl")
            -> findViewById<ImageView>(R.id.intro_language).setImageResource(R.drawable.flag_de)
            LanguageManager.currentLocale == Locale("de")
            -> findViewById<ImageView>(R.id.intro_language).setImageResource(R.drawable.flag_pl)
        }
    }


    /**
     * Each group loops one animation resource with its own period and staggered start offsets.
     * Group 1 has a 40 s period with offsets 0, 20, 40 and 60 s. Group 2 has 20 s with 0, 5, 10
     * and 15 s. Group 3 has 10 s with 0, 2.5, 5 and 7.5 s. Each call starts new animations, so
     * every cloud's offset and timing begin again.
     */
    private fun prepareCloudAnimation() {

        var delay = 0L

        clouds1.forEach {
            val rotate = AnimationUtils.loadAnimation(applicationContext, R.anim.cloud_anim)
            rotate.duration = 40000
            rotate.repeatCount = Animation.INFINITE
            rotate.startOffset = delay
            rotate.interpolator = LinearInterpolator()
            it.startAnimation(rotate)
            delay += 20000
        }

        delay = 0

        clouds2.forEach {
            val rotate = AnimationUtils.loadAnimation(applicationContext, R.anim.cloud_anim)
            rotate.duration = 20000
            rotate.repeatCount = Animation.INFINITE
            rotate.startOffset = delay
            rotate.interpolator = LinearInterpolator()
            it.startAnimation(rotate)
            delay += 5000
        }

        delay = 0

        clouds3.forEach {
            val rotate = AnimationUtils.loadAnimation(applicationContext, R.anim.cloud_anim)
            rotate.duration = 10000
            rotate.repeatCount = Animation.INFINITE
            rotate.startOffset = delay
            rotate.interpolator = LinearInterpolator()
            it.startAnimation(rotate)
            delay += 2500
        }
    }

    /**
     * width is the screen width in pixels, captured once and reused by every slide callback.
     */
    private fun prepareArrowRotation(width: Int) {
        findViewById<FullScreenAwareSlidingPanel>(R.id.sliding_panel)
            .addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
                override fun onPanelSlide(panel: View?, slideOffset: Float) {
                    rotateArrow(slideOffset)
                    translateButtons(slideOffset)
                    translateClouds(width, slideOffset)
                    changeTopPanelAlpha(slideOffset)
                }

                override fun onPanelStateChanged(
                    panel: View?,
                    previousState: SlidingUpPanelLayout.PanelState?,
                    newState: SlidingUpPanelLayout.PanelState?
                ) {
                    // Stopping the clouds while expanded and restarting them only when leaving
                    // EXPANDED keeps them idle while the panel covers the screen.
                    if (newState ==
                        SlidingUpPanelLayout.PanelState.EXPANDED
                    ) {
                        stopCloudAnimation()
                    }

                    if (previousState ==
                        SlidingUpPanelLayout.PanelState.EXPANDED
                    ) {
                        prepareCloudAnimation()
                    }
                }
            })

        // The arrow button toggles the panel; the slide listener then animates everything else.
        findViewById<ImageView>(R.id.intro_button)?.onClick {
            val panel = findViewById<FullScreenAwareSlidingPanel>(R.id.sliding_panel)
            if (panel.isExpanded) {
                panel.collapse()
            } else {
                panel.expand()
            }
        }
    }

    /**
     * slideOffset runs from 0 (collapsed) to 1 (expanded). View.left is the laid-out position,
     * without the current translationX, so each call depends on slideOffset alone.
     */
    private fun translateClouds(width: Int, slideOffset: Float) {
        clouds1.forEach {
            // Example: with left 100, width 1080 and slideOffset 0.5, translationX = (100 - 1080)
            // * 0.5 = -490 px, a shift to the left. Group 2 moves right by left * slideOffset
            // instead.
            it.translationX = (it.left - width) * slideOffset
        }
        clouds2.forEach {
            it.translationX = it.left * slideOffset
        }
        clouds3.forEach {
            it.translationX = (it.left - width) * slideOffset
        }
    }

    private fun changeTopPanelAlpha(slideOffset: Float) {
        // Fully collapsed (0) leaves these views opaque, and fully expanded (1) makes them
        // invisible. For example, offset 0.25 gives alpha 0.75.
        val alphaOffset = 1 - slideOffset
        findViewById<ImageView>(R.id.logo).also {
            it.alpha = alphaOffset
        }
        findViewById<ImageButton>(R.id.intro_settings).also {
            it.alpha = alphaOffset
        }

        findViewById<ImageView>(R.id.intro_language).also {
            it.alpha = alphaOffset
        }
    }

    private fun stopCloudAnimation() {
        clouds1.forEach { it.clearAnimation() }
        clouds2.forEach { it.clearAnimation() }
        clouds3.forEach { it.clearAnimation() }
    }

    private fun translateButtons(slideOffset: Float) {

        // The 30 dp distance is converted at the system density, truncated to whole pixels.
        val translation = dpToPx(30)
        findViewById<IntroButton>(R.id.intro_trips).also {
            // At offset 0 the top pair sits one distance up and the bottom pair one distance down;
            // both reach 0 at offset 1. With density 2 (60 px) and offset 0.5, the top pair gets
            // -30 and the bottom pair +30.
            it.translationY = (slideOffset - 1) * translation
        }
        findViewById<IntroButton>(R.id.intro_events).also {
            it.translationY = (slideOffset - 1) * translation
        }
        findViewById<IntroButton>(R.id.intro_map).also {
            it.translationY = (1 - slideOffset) * translation
        }
        findViewById<IntroButton>(R.id.intro_about_the_region).also {
            it.translationY = (1 - slideOffset) * translation
        }
    }

    private fun dpToPx(dp: Int): Int {
        // The system Resources are used here, not this activity's, so the density is the device
        // default.
        val displayMetrics = Resources.getSystem().displayMetrics
        return (dp * displayMetrics.density).toInt()
    }

    private fun rotateArrow(slideOffset: Float) {
        findViewById<ImageView>(R.id.intro_button).also {
            // The arrow turns from 0° when collapsed to 180° when expanded.
            it.rotation = slideOffset * 180f
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        super.onBackPressed()
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, so Back leaves the app flow.
        finishAffinity()
    }

    override fun onStop() {
        super.onStop()
        // This pairs with prepareCloudAnimation in onResume, so the clouds loop only while the
        // screen is visible.
        stopCloudAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Items are reloaded on every resume, so the badge reflects the current data after
        // returning from another screen.
        introViewModel.loadItems()
        setLanguageDrawable()
        prepareCloudAnimation()
    }

    private fun prepareNewEvents(size: Int) {
        // A count of 0 hides the badge, and any other count is shown as its number.
        if (size == 0) {
            findViewById<TextView>(R.id.new_items).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.new_items).visibility = View.VISIBLE
            findViewById<TextView>(R.id.new_items).text = size.toString()
        }
    }
}
