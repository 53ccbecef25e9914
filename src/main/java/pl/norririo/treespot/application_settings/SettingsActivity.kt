/*
 * Settings screen: a base treespot activity whose title comes from the settings string resource
 * and whose content is a SettingsFragment, both supplied through overridden members.
 */
package pl.norririo.treespot.application_settings

import pl.norririo.framework.core.RxRelay.RxRelay
import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.core_treespot_framework.state.TitleProvider
import pl.norririo.treespot.application_core.BaseTreespotActivity

class SettingsActivity: BaseTreespotActivity() {

    override val titleProvider: RxRelay<String> = TitleProvider.withSimple(R.string.settings)

    override var dataFragment: AbstractPostFragment = SettingsFragment()

}
