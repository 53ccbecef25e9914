package pl.norririo.framework.treespot_framework.entities

/**
 * Settings read as name and value pairs.
 */
class SettingEntity {
    val customAttributes: MutableMap<String, String> = mutableMapOf()
}
