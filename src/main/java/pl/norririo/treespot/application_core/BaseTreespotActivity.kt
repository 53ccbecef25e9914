/*
 * Sets up each screen in onCreate. It wires the toolbar's menu and back buttons and shows
 * titleProvider's values in the title on the main thread. It puts dataFragment into
 * fragment_container unless a restored one is kept, then calls handleTasks with the Intent's
 * extras. Back closes the side menu first, then collapses an expanded sliding panel, and only then
 * falls back to the platform. Subscriptions are cleared in onDestroy.
 */
package pl.norririo.treespot.application_core

import android.os.Bundle
import android.view.View
import android.widget.TextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.views.fullScreenAware.OnBackPressedBehaviour
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.view.ViewStateStrategy

/**
 * A screen with the drawer and a toolbar whose title comes from titleProvider. Its content is
 * dataFragment, which gets the Intent's extras as its arguments; then handleTasks gets them too.
 */
abstract class BaseTreespotActivity : BaseActivity() {

    /**
     * Must be usable by onCreate, where it is subscribed.
     */
    abstract val titleProvider: RxRelay<String>

    /**
     * May be replaced in onCreate by a fragment the fragment manager restored.
     */
    abstract var dataFragment: AbstractPostFragment

    override val layoutId: Int = R.layout.activity_base

    override val inflater: CoreInflater by lazy {
        (application as BaseTreespotApplication).getCoreInflaterProvider(this).withToolbar(R.layout.toolbar)
    }

    /**
     * Change this to stop back from collapsing an expanded sliding panel first.
     */
    open var onBackPressedBehaviour = OnBackPressedBehaviour.COLLAPSE_PANEL_FIRST

    /**
     * Chooses between the restored fragment and the default; null keeps the default, which then
     * replaces any restored one.
     */
    open val viewStateStrategy: ViewStateStrategy? = ViewStateStrategy.KeepRestored

    val onDestroyCompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both buttons are optional; layouts without them are skipped by the safe calls.
        findViewById<View>(R.id.toolbar_menu_button)?.setOnClickListener { onMenuPressed() }
        findViewById<View>(R.id.toolbar_back_button)?.setOnClickListener { onBackPressed() }
        // The TextView is looked up on each emission, so a layout without toolbar_title simply
        // shows no title.
        onDestroyCompositeDisposable.add(titleProvider.observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { findViewById<TextView>(R.id.toolbar_title)?.text = it })

        // An empty bundle when the Intent has no extras, so neither the fragment nor handleTasks
        // gets null.
        val arguments = intent.extras ?: Bundle()
        val restored = supportFragmentManager.findFragmentById(R.id.fragment_container) as? AbstractPostFragment
        // A null result from pick keeps the default fragment.
        dataFragment = viewStateStrategy?.pick(restored, dataFragment) ?: dataFragment
        // Identity check: a kept restored fragment is already in the container with its arguments,
        // so it is not added again. Any other choice gets the extras and replaces the container's
        // content.
        if (dataFragment !== restored) {
            dataFragment.arguments = arguments
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, dataFragment).commit()
        }
        // commit only schedules the transaction, so the fragment may not be attached yet when
        // handleTasks runs.
        handleTasks(arguments)
    }

    /**
     * Hands the tasks the screen was started with to its fragment.
     */
    open fun handleTasks(arguments: Bundle) {}

    fun onMenuPressed() {
        // Does nothing when the inflater has no residing menu.
        inflater.residingMenu?.toggle()
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val panel = inflater.slidingPanel
        when {
            // An open menu wins over an expanded panel, and only when neither applies does the
            // activity handle back.
            inflater.residingMenu?.isOpened == true -> inflater.residingMenu?.close()
            onBackPressedBehaviour == OnBackPressedBehaviour.COLLAPSE_PANEL_FIRST && panel?.isExpanded == true -> panel.collapse()
            else -> super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // clear disposes the title subscription so it stops writing into views of a destroyed
        // activity.
        onDestroyCompositeDisposable.clear()
        super.onDestroy()
    }
}
