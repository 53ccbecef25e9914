/*
 * Sets up GPX-based routing: which parameter colours route segments, the default colour parameters
 * as JSON, and how the selected trip is drawn.
 */
package pl.norririo.treespot.luzyce_bory

import pl.norririo.framework.core_database.configuration.AbstractRouterSettings
import pl.norririo.framework.core_database.configuration.RouterType
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication

object RouterSettings : AbstractRouterSettings() {
    override val routerType = RouterType.GPX

    /**
     * Refers to the entry with param_id 2 in defaultColorParamsJson.
     */
    override val segmentColorParamId: Int = 2

    /**
     * Seven entries with param_id 1 to 7, each used once. Each entry has a param_name, a name and
     * a values array holding one integer.
     */
    override val defaultColorParamsJson =
            "[{\"param_id\":7,\"param_name\":\"zielony\",\"name\":\"zielony\",\"values\":[6604800]},{\"param_id\":1,\"param_name\":\"czerwony\",\"name\":\"czerwony\",\"values\":[13107200]},{\"param_id\":3,\"param_name\":\"\u017c\u00f3\u0142ty\",\"name\":\"\u017c\u00f3\u0142ty\",\"values\":[16762880]},{\"param_id\":2,\"param_name\":\"niebieski\",\"name\":\"niebieski\",\"values\":[25800]},{\"param_id\":4,\"param_name\":\"czarny\",\"name\":\"czarny\",\"values\":[0]},{\"param_id\":6,\"param_name\":\"szary\",\"name\":\"szary\",\"values\":[6579300]},{\"param_id\":5,\"param_name\":\"br\u0105zowy\",\"name\":\"br\u0105zowy\",\"values\":[4796209]}]"

    override val selectedTripWidth: Float = 1f

    /**
     * Resolved once, on first access, through the application, so it cannot be read before the
     * application is available.
     */
    override val selectedTripColor: Int by lazy {
        BaseTreespotApplication.getColor(R.color.colorPrimary)
    }
}
