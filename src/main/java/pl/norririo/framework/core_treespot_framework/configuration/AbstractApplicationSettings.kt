package pl.norririo.framework.core_treespot_framework.configuration

import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.util.AudioMarkerIcon
import rx_fcm.client.PushSettings

/**
 * What one application built on the framework sets: its screens, services, data and looks.
 */
abstract class AbstractApplicationSettings {

    abstract val applicationVersion: String

    abstract val fontSettings: BaseFontSettings

    abstract val backgroundTaskServiceClass: Class<*>

    abstract val valuesFormatter: ValuesFormatter

    abstract val databaseSettings: AbstractDatabaseSettings

    abstract val pushSettings: PushSettings

    abstract val offlineMapsBounds: LatLngBounds

    /**
     * The camera's first position and zoom.
     */
    abstract val baseCameraUpdateIngredients: Pair<LatLng, Float>

    @get:DrawableRes
    abstract val placeHolderDrawable: Int

    /**
     * -1: the placeholder also stands for a picture that fails to load.
     */
    @get:DrawableRes
    open val errorDrawable: Int = -1

    abstract val introActivityClass: Class<*>

    abstract val menuDefaultDirection: Int

    abstract val audioMarkerIcon: AudioMarkerIcon

    abstract val defaultPhotoSize: ImageSize

    open val minOfflineMapsZoom: Int = 10

    open val maxOfflineMapsZoom: Int = 15
}
