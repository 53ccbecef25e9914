/*
 * Turns a loaded list of route segments into the list to emit, doing the work inside a block
 * posted to controlledRouter. For NONE and GPX the list passes through as loaded. For NAVIGATION
 * each segment is looked up by id in the router's segmentMap and rebuilt from the router's id, raw
 * points and colour, with its current points reversed when the loaded segment is marked reversed.
 * Each subscription emits one Loaded model and then completes.
 */
package pl.norririo.framework.treespot_framework.defaultScreenImplementation.map

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.router.segment.RouteSegment
import pl.norririo.framework.core_treespot_framework.state.ListScreenModel

internal class SqlSegmentSubscribe(private val model: ListScreenModel.Loaded<RouteSegment>) : ObservableOnSubscribe<ListScreenModel.Loaded<RouteSegment>> {
    override fun subscribe(emitter: ObservableEmitter<ListScreenModel.Loaded<RouteSegment>>) {
        BaseTreespotApplication.controlledRouter.post { router ->
            val data: List<RouteSegment> = when (BaseTreespotApplication.settings.databaseSettings.routerSettings.routerType) {
                RouterType.NONE -> {
                    model.data
                }

                RouterType.GPX -> {
                    model.data
                }

                RouterType.NAVIGATION -> {
                    val list = arrayListOf<RouteSegment>()
                    if (model.data.isNotEmpty()) {
                        for (segment in model.data) {
                            // Id, raw points and colour come from the router's segment, while the
                            // reversed flag comes from the loaded one.
                            val routeSegment = router.segmentMap[segment.id]!!.run { RouteSegment(id, rawPoints, color) }
                            // A copy of the router's segment is emitted, so the router's own stays
                            // as it is. A reversed segment gets its raw points in reverse order.
                            routeSegment.currentPoints = if (segment.reversed) {
                                routeSegment.rawPoints.reversed()
                            } else {
                                routeSegment.rawPoints
                            }
                            list.add(routeSegment)
                        }
                        list
                    } else {
                        // An empty list is passed on unchanged.
                        model.data
                    }
                }
            }
            // A single emission followed by completion, so the switchMap in the view model gets
            // exactly one resolved list per Loaded model.
            emitter.onNext(ListScreenModel.Loaded(data))
            emitter.onComplete()
        }
    }
}
