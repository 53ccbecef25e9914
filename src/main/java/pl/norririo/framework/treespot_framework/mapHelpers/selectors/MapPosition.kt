package pl.norririo.framework.treespot_framework.mapHelpers.selectors

import com.google.android.gms.maps.model.LatLngBounds

/**
 * An area the map's camera is fitted to.
 */
class MapPosition(val bounds: LatLngBounds)
