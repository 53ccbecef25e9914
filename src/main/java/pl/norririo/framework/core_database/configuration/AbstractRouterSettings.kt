package pl.norririo.framework.core_database.configuration

abstract class AbstractRouterSettings {
    abstract val routerType: RouterType

    /** The colour param id segments take when their trip has none. */
    abstract val segmentColorParamId: Int

    /** Colour params (ParamModel JSON) used until others are stored. */
    abstract val defaultColorParamsJson: String
    abstract val selectedTripWidth: Float
    abstract val selectedTripColor: Int
    open val lineStyle: LineType = LineType.NORMAL
}
