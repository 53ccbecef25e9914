package pl.norririo.framework.treespot_framework.entities.param

/**
 * An enum param's value and the value's name.
 */
class EnumParam(val id: Int, var paramId: Int = 0, var value: Int = 0, var name: String = "")
