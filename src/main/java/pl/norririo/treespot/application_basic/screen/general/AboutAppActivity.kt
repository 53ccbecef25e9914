/*
 * Declares the about screen as a web view activity whose content fragment is a
 * BaseAboutAppFragment.
 */
package pl.norririo.treespot.application_basic.screen.general

import pl.norririo.framework.core.base.postableFragment.AbstractPostFragment
import pl.norririo.framework.treespot_framework.defaultScreenImplementation.aboutApp.BaseAboutAppFragment

open class AboutAppActivity : WebViewActivity() {
    override var dataFragment: AbstractPostFragment = BaseAboutAppFragment()

}
