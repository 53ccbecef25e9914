/*
 * Supplies the app-wide configuration singleton that the base application reads. It links the
 * font, database, push and intro settings to the framework and sets map bounds, marker icons and
 * photo defaults.
 */
package pl.norririo.treespot.luzyce_bory

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import pl.norririo.framework.core.formatter.ValuesFormatter
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_treespot_framework.configuration.AbstractApplicationSettings
import pl.norririo.framework.core_treespot_framework.configuration.BaseFontSettings
import pl.norririo.framework.core_treespot_framework.imageManager.ImageSize
import pl.norririo.framework.core_treespot_framework.notification.TreespotPushDataReceiver
import pl.norririo.framework.core_treespot_framework.util.AudioMarkerIcon
import pl.norririo.framework.treespot_framework.formatter.DefaultValuesFormatter
import pl.norririo.treespot.luzyce_bory.intro.IntroActivity
import pl.norririo.treespot.luzyce_bory.service.BackgroundTaskService
import rx_fcm.client.PushSettings

object ApplicationSettings : AbstractApplicationSettings() {

    override val applicationVersion: String = "1.0.4"

    override val fontSettings: BaseFontSettings = FontSettings

    override val backgroundTaskServiceClass: Class<*> = BackgroundTaskService::class.java

    override val valuesFormatter: ValuesFormatter = DefaultValuesFormatter

    override val databaseSettings: AbstractDatabaseSettings = DatabaseSettings

    /**
     * The push receiver is created once, when this object is first initialised, and is paired with
     * the shared NotificationCreator.
     */
    override val pushSettings: PushSettings = PushSettings.WithSimplePush(NotificationCreator, TreespotPushDataReceiver())

    /**
     * LatLngBounds takes the southwest corner first, and 51.229956 < 51.302724 and 15.502513 <
     * 15.607362 keep that order valid.
     */
    override val offlineMapsBounds: LatLngBounds = LatLngBounds(LatLng(51.229956, 15.502513), LatLng(51.302724, 15.607362))

    /**
     * The point 51.265804, 15.569141 falls inside offlineMapsBounds. The Float in the pair is 6.0.
     */
    override val baseCameraUpdateIngredients: Pair<LatLng, Float> = LatLng(51.265804, 15.569141) to 6.0f

    override val placeHolderDrawable: Int = R.drawable.no_photo

    override val introActivityClass: Class<*> = IntroActivity::class.java

    override val menuDefaultDirection: Int = 1

    override val audioMarkerIcon: AudioMarkerIcon = AudioMarkerIcon.Icon(R.drawable.marker_audio_icon)

    override val defaultPhotoSize: ImageSize = ImageSize.MEDIUM
}
