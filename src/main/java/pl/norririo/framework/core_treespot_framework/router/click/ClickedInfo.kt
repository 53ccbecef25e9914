package pl.norririo.framework.core_treespot_framework.router.click

/**
 * What a tap on the map's routes hit: the ids of the segments under it.
 */
class ClickedInfo(val segmentIds: List<Int>)
