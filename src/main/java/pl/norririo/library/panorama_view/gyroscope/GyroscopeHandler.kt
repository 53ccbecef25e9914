package pl.norririo.library.panorama_view.gyroscope

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Reports the device's orientation in degrees from the rotation vector sensor (gyroscope with
 * compass, so the yaw counts from north), as a camera on the device's back sees it: the pitch is 0
 * while the device stands upright in portrait, the roll ±90 in landscape.
 */
class GyroscopeHandler : SensorEventListener {

    private var sensorManager: SensorManager? = null
    private var listener: OnGyroscopeChanged? = null
    private val rotationMatrix = FloatArray(9)
    private val cameraMatrix = FloatArray(9)
    private val orientation = FloatArray(3)

    /**
     * Without the sensor the listener is told at once that none is available.
     */
    fun start(context: Context, listener: OnGyroscopeChanged) {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
            ?: return listener.onGyroscopeNotAvailable()
        this.listener = listener
        sensorManager = manager
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, cameraMatrix)
        SensorManager.getOrientation(cameraMatrix, orientation)
        listener?.onGyroscopeChange(
            Math.toDegrees(orientation[0].toDouble()),
            Math.toDegrees(orientation[1].toDouble()),
            Math.toDegrees(orientation[2].toDouble())
        )
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    interface OnGyroscopeChanged {
        fun onGyroscopeChange(yaw: Double, pitch: Double, roll: Double)
        fun onGyroscopeNotAvailable()
    }
}
