/*
 * A number param's value, tied to an item by itemId.
 */
package pl.norririo.framework.treespot_framework.entities.param

class IntParam(val id: Int, var itemId: Int = 0, var value: Int = 0)
