/*
 * Lets the user pick a map area for offline download and starts that download. On first creation
 * it places a map-cutting fragment centred on the configured start position. Each time the visible
 * corners change, it estimates the download size between the configured minimum and maximum
 * offline zoom and shows it. It also rebinds the download button so that a click starts a
 * foreground service with the current south-west/north-east bounds and the download task, then
 * closes the screen.
 */
package pl.norririo.treespot.application_settings.map_area

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

import library.admistad.pl.map_library.MapCutter.CutterFragment

import pl.norririo.framework.core.coreInflater.CoreInflater
import pl.norririo.framework.core.extensions.putServiceTask
import pl.norririo.framework.core.staticFactories.IntentFactory
import pl.norririo.framework.core_treespot_framework.base.AbstractBaseActivity
import pl.norririo.framework.core_treespot_framework.configuration.BaseTreespotApplication
import pl.norririo.framework.core_treespot_framework.map.MapAreaUtils
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_settings.R

class MapAreaActivity : AbstractBaseActivity(), CutterFragment.CallBack {

    override val layoutId = R.layout.activity_map_area

    override val inflater: CoreInflater by lazy { CoreInflater(this) }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and replacing it here would reset its camera.
        if (savedInstanceState == null) {
            val baseCameraUpdateIngredients = BaseTreespotApplication.settings.baseCameraUpdateIngredients

            // The map centres on the first element of the configured camera pair and opens at zoom
            // 10, with a tinted frame drawable and no square drawn.
            CutterFragment.Builder(
                baseCameraUpdateIngredients.first.latitude,
                baseCameraUpdateIngredients.first.longitude
            ).drawSquareOnMap(CutterFragment.Drawing.NONE)
                .tintOnDrawable(R.color.colorPrimary)
                .mapZoom(10)
                .drawable(R.drawable.map_area_frame)
                .build().run {
                    supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.map_frame, this)
                        .commit()
                }
        }
    }

    override fun onCameraZoomChanged(zoom: Float) {
        //no-op
    }

    /**
     * Only the south-west and north-east corners are used, for both the size estimate and the
     * download bounds.
     */
    override fun onCoordinatesChanged(nw: LatLng, se: LatLng, ne: LatLng, sw: LatLng) {

        val minZoom = BaseTreespotApplication.settings.minOfflineMapsZoom
        val maxZoom = BaseTreespotApplication.settings.maxOfflineMapsZoom

        val mapSize = MapAreaUtils.calculateSizeOfMap(
            maxZoom,
            minZoom,
            sw,
            ne
        )

        // Values above 2048 (kB) are divided by 1024 and shown in MB, so exactly 2048 still reads
        // as kB and 5120 becomes 5 MB.
        val sizeString = if (mapSize > 2048) {
            val mapSizeInMB = mapSize / 1024
            "$mapSizeInMB MB"
        } else {
            "$mapSize kB"
        }
        findViewById<TextView>(R.id.estimated_size)
            .text = sizeString

        // The click handler is replaced on every coordinate change, so a click always uses the
        // bounds from the last callback.
        findViewById<Button>(R.id.download).onClick {
            // Inside apply, this is the Bundle, which is passed below as the intent extras for the
            // background service.
            Bundle().apply {
                putParcelable(
                    "offlineMapsBounds",
                    LatLngBounds(sw, ne)
                )
                putServiceTask(TreespotTaskConstants.DOWNLOAD_MAP_TASK)
                ContextCompat.startForegroundService(
                    this@MapAreaActivity,
                    IntentFactory.createWithBundle(
                        this@MapAreaActivity,
                        BaseTreespotApplication.settings.backgroundTaskServiceClass,
                        this
                    )
                )
            }
            // The download continues in the service, so the activity can close right after
            // starting it.
            finish()
        }
    }
}
