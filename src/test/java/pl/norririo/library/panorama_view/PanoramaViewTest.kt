/*
 * Tests PanoramaView under Robolectric: loading a photo from a file, a URL or an XML attribute,
 * showing it on the GL sphere with marker clouds, clamping drag and pinch gestures, and
 * registering the orientation sensor only while attached. panorama() builds the view and sets it
 * as the content. loaded() runs the looper until the progress bar is hidden, and load() pairs
 * setImage with a Status listener and returns its verdict. touch() feeds built MotionEvents
 * straight to onTouchEvent, and field() reads private fields by reflection. Glide's singleton is
 * torn down after each test.
 */
package pl.norririo.library.panorama_view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import pl.norririo.library.panorama_view.model.Marker
import pl.norririo.library.panorama_view.viewer.GameRenderer
import pl.norririo.library.panorama_view.viewer.Mesh
import pl.norririo.library.panorama_view.viewer.PanoramaGLSurfaceView
import pl.norririo.stubs.server.ContentServer
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.cos

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PanoramaViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Event time for touch(), raised by one per event, so each event is later than the one before
     * within a test.
     */
    private var time = 0L

    @After
    fun tearDown() = Glide.tearDown()

    private class Status : StatusListener {
        // Written by the listener callback and read by the test thread, which may be different
        // threads.
        @Volatile
        var loaded: Boolean? = null
        // A success without a drawable counts as a failure. null means neither callback has come
        // yet.
        override fun onSuccess(drawable: Drawable?) { loaded = drawable != null }
        override fun onError() { loaded = false }
    }

    private fun panorama(attributes: AttributeSet = Robolectric.buildAttributeSet().build()) =
        PanoramaView(activity, attributes).also { activity.setContentView(it) }

    /**
     * Looks only at direct children and returns the first of type T, or null if there is none.
     */
    private inline fun <reified T : View> PanoramaView.child(): T? = (0 until childCount).map { getChildAt(it) }.filterIsInstance<T>().firstOrNull()

    /** Runs the main looper until the download task has hidden the progress bar (20 s at most). */
    private fun PanoramaView.loaded(): PanoramaView = apply {
        // Stops as soon as the progress bar is missing or not VISIBLE, so a view without one
        // returns at once.
        for (i in 1..1000) {
            if (child<ProgressBar>()?.visibility != View.VISIBLE) break
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    /**
     * Writes a 64 by 32 black PNG, twice as wide as it is tall, to the same cache path each time,
     * overwriting the previous one.
     */
    private fun png() = File(activity.cacheDir, "panorama.png").also { ImageIO.write(BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", it) }

    /**
     * getDeclaredField sees only fields declared on the object's own class, not inherited ones.
     */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    private fun PanoramaView.load(setImage: PanoramaView.(StatusListener) -> Unit): Boolean? =
        Status().also { setImage(it); loaded() }.loaded

    private fun View.touch(action: Int, vararg points: Pair<Float, Float>) {
        // Pointer ids are the indexes 0 to n−1, so the second point is always pointer 1.
        val properties = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coordinates = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1f; size = 1f } }
        // Down time is always 0 and only the event time grows. Each event goes directly to
        // onTouchEvent, skipping dispatch.
        onTouchEvent(MotionEvent.obtain(0, time++, action, points.size, properties, coordinates, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0))
    }

    @Test
    fun loadsAPhotoFromAFileOrTheContentServerAndTellsItsListener() {
        val panorama = panorama()
        val file = File(activity.cacheDir, "panorama.png").also { ImageIO.write(BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", it) }
        assertEquals(true, panorama.load { setImage(file, it) })
        assertTrue(panorama.child<PanoramaGLSurfaceView>() != null)

        // Stopped in finally so the server is shut down even when the assertion fails.
        val server = ContentServer().start()
        try {
            assertEquals(true, panorama.load { setImage(server.baseUrl + "media/photo/1/small.png", it) })
        } finally {
            server.stop()
        }

        // A missing file must end in false, and the view then shows its TextView child.
        assertEquals(false, panorama.load { setImage(File(activity.cacheDir, "missing.png"), it) })
        assertEquals(View.VISIBLE, panorama.child<TextView>()?.visibility)
        // Passes only if setting markers after a failed load throws nothing.
        panorama.setMarkers(0f, listOf(Marker("Wieża", 0.0, 0.5)))
    }

    @Test
    fun photoFromXmlIsShownOnTheSphereWithItsMarkersAndClampedGestures() {
        val attributes = Robolectric.buildAttributeSet().addAttribute(R.attr.image_resource, "@drawable/audioguide_service_icon").build()
        val panorama = panorama(attributes).loaded()
        val glView = panorama.child<PanoramaGLSurfaceView>()!!
        // The renderer is read from its private field so the test can call its GL callbacks and
        // read rotation and scale.
        val renderer = PanoramaGLSurfaceView::class.java.getDeclaredField("mGameRenderer").apply { isAccessible = true }.get(glView) as GameRenderer

        // The sphere's corners lie where the markers are put: y = -cos(pi * t), t from the photo's top.
        val mesh = Mesh.getMesh(R.raw.sphere, activity.resources, activity.getDrawable(R.drawable.audioguide_service_icon)!!)
        assertTrue(mesh.vertexCount > 0)
        // For vertex i, v is the texture value at 2i + 1 and y is the position at 3i + 1. So v = 0
        // gives y = −1, v = 0.5 gives y = 0, and v = 1 gives y = 1.
        for (i in 0 until mesh.vertexCount) assertEquals(-cos(PI * mesh.textureCoordinatesData[2 * i + 1]), mesh.positionsData[3 * i + 1].toDouble(), 1e-3)

        // The photo's left edge is ahead, its middle behind.
        panorama.setMarkers(0f, listOf(Marker("Przed", 0.0, 0.5), Marker("Za", 0.5, 0.5)))
        // The GL callbacks are called by hand with null GL arguments to lay out the markers for
        // the view's size.
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, glView.width, glView.height)
        // Two frames, with the looper idled after each, so the work the frames post to the main
        // thread moves the cloud views.
        repeat(2) {
            renderer.onDrawFrame(null)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
        // single() requires exactly one view with each marker's text. Its parent is the cloud
        // whose translation is checked.
        val clouds = listOf("Przed", "Za").map { name -> ArrayList<View>().also { panorama.findViewsWithText(it, name, View.FIND_VIEWS_WITH_TEXT) }.single().parent as View }
        // The marker at x 0.0 is centred across the GL view to within 1 pixel.
        assertEquals(glView.width / 2f, clouds[0].translationX + clouds[0].width / 2f, 1f)
        // The cloud's right edge lies left of 0, so the marker behind is off screen.
        assertTrue(clouds[1].translationX + clouds[1].width < 0)

        glView.touch(MotionEvent.ACTION_DOWN, 100f to 100f)
        // A 1000-pixel vertical drag, far beyond the tilt allowed; rotation stops at 88.
        glView.touch(MotionEvent.ACTION_MOVE, 100f to 1100f)
        glView.touch(MotionEvent.ACTION_UP, 100f to 1100f)
        assertEquals(88f, renderer.modelRotationX)

        glView.touch(MotionEvent.ACTION_DOWN, 100f to 300f)
        // Second finger down: the action holds pointer index 1 above ACTION_POINTER_DOWN.
        glView.touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f to 300f, 700f to 300f)
        // The fingers go from 600 to 400 to 200 pixels apart along the same line.
        glView.touch(MotionEvent.ACTION_MOVE, 200f to 300f, 600f to 300f)
        glView.touch(MotionEvent.ACTION_MOVE, 300f to 300f, 500f to 300f)
        assertEquals(1.5f, renderer.modelScale)

        // A long press puts the zoom back, for the clouds' tap boxes too.
        glView.touch(MotionEvent.ACTION_DOWN, 100f to 300f)
        // The finger is held for 1 s of looper time with no move or up, long enough to count as a
        // long press.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Both the renderer's scale and the GL view's own scale factor go back to 1.
        assertEquals(listOf(1f, 1f), listOf(renderer.modelScale, glView.field("mScaleFactor")))
    }

    @Test
    fun aNewPhotoOrObjectWhileOneLoadsEndsInOnePanoramaWithEachMarkerOnce() {
        val panorama = panorama()
        assertEquals(true, panorama.load { setImage(png(), it) })
        fun glViews() = (0 until panorama.childCount).map { panorama.getChildAt(it) }.filterIsInstance<PanoramaGLSurfaceView>()

        // The next photo and the markers are set while that photo is still loading.
        panorama.setImage(png())
        panorama.setMarkers(0f, listOf(Marker("Wieża", 0.0, 0.5)))
        panorama.loaded()
        // After the reload there is a single GL view, and it holds the one marker once, not twice.
        assertEquals(1, (glViews().single().field("rawMarkers") as List<*>).size)

        panorama.setImage(png())
        // The object changes while a photo loads. The extra idling below lets any late load finish
        // before counting.
        panorama.setObjectResource(R.raw.sphere)
        panorama.loaded()
        repeat(50) { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); Thread.sleep(10) }
        // Exactly one GL view remains, with exactly one marker.
        assertEquals(listOf(1), glViews().map { (it.field("rawMarkers") as List<*>).size })
    }

    @Test
    fun theOrientationSensorListensWhileThePanoramaIsShownOnly() {
        val sensors = shadowOf(activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
        // Added before the view is built, so the view finds an accelerometer to listen to.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val panorama = panorama()
        assertEquals(true, panorama.load { setImage(png(), it) })
        assertEquals(1, sensors.listeners.size)
        // Replacing the content detaches the panorama, which must unregister. Setting it back must
        // register again.
        activity.setContentView(View(activity))
        assertEquals(0, sensors.listeners.size)
        activity.setContentView(panorama)
        assertEquals(1, sensors.listeners.size)
    }
}
