package pl.norririo.framework.core_treespot_framework.navigationDrawer

/**
 * Screens other parts of the application open through ProjectNavigator.invoke.
 */
object ApplicationTags {
    const val aboutAppTag = "about_app"
    const val policyPrivacyTag = "policy_privacy"
}
