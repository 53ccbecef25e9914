package pl.norririo.framework.core_treespot_framework.imageManager

import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

/**
 * The content server's address that pictures are loaded from, ending with "/".
 */
object BaseUrlInitializer {
    operator fun invoke(): String = BaseTreespotApplication.manager.baseUrl.let { if (it.endsWith("/")) it else "$it/" }
}
