/*
 * A text param's value, tied to an item by itemId.
 */
package pl.norririo.framework.treespot_framework.entities.param

class StringParam(val id: Int, var itemId: Int = 0, var value: String = "")
