package pl.norririo.treespot.application_core

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.framework.core_treespot_framework.view_model.TitledViewModel

/**
 * A list screen: the list is dataFragment, its filter filterFragment in the screen's sliding
 * panel. Both view models live as long as the screen, so its fragments share them.
 */
abstract class BaseListActivity : BaseTreespotActivity() {

    abstract val viewModel: ViewModel

    abstract val filterFragment: Fragment

    abstract val filterViewModel: ViewModel

    /**
     * The list publishes its title here: in its view model, when that is a TitledViewModel.
     */
    override val titleProvider: RxRelay<String> by lazy { (viewModel as? TitledViewModel)?.titleProvider ?: RxRelay() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null && findViewById<android.view.View>(R.id.filter_container) != null) {
            supportFragmentManager.beginTransaction().replace(R.id.filter_container, filterFragment).commit()
        }
    }
}
