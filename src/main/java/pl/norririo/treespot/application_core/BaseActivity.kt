package pl.norririo.treespot.application_core

import pl.norririo.framework.core_treespot_framework.base.AbstractBaseActivity

/**
 * The application's screens: see AbstractBaseActivity.
 */
abstract class BaseActivity : AbstractBaseActivity()
