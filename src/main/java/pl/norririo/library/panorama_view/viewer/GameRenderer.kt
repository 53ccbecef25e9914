package pl.norririo.library.panorama_view.viewer

import android.content.Context
import android.graphics.drawable.Drawable
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import android.os.SystemClock
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import pl.norririo.library.panorama_view.model.RawMarker

/**
 * Draws the mesh of [objectResource] with [image] on it, seen from its centre: turned by
 * [modelRotationX] (pitch) and [modelRotationY] (yaw) degrees, zoomed by [modelScale] (the field
 * of view is [FIELD_OF_VIEW] times the scale). After each frame it tells the [OnUpdatePosListener]
 * where each cloud marker lands on the screen.
 */
class GameRenderer(
    private val context: Context,
    private val imageDrawer: ImageDrawer,
    private val objectResource: Int,
    private val image: Drawable
) : GLSurfaceView.Renderer {

    /**
     * While true the gyroscope turns the model; touch gestures leave it alone.
     */
    @JvmField
    var useGyro = false

    @Volatile
    var modelScale = 1f

    @Volatile
    var modelRotationX = 0f

    @Volatile
    var modelRotationY = 0f

    @Volatile
    var cloudMarkers: List<RawMarker> = emptyList()

    @Volatile
    var updatePosListener: OnUpdatePosListener? = null

    private var velocityX = 0f
    private var velocityY = 0f
    private var lastFrameTime = 0L
    private var aspectRatio = 1f
    private val mvpMatrix = FloatArray(16)
    private var mesh: Mesh? = null

    fun resetModelScale(scale: Float) {
        modelScale = scale
    }

    /**
     * Starts a fling: the model keeps turning at these speeds (pixels per second, as a drag of
     * the same length would turn it), slowing down until it stops.
     */
    fun setVelocities(velocityX: Float, velocityY: Float) {
        this.velocityX = velocityX
        this.velocityY = velocityY
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        val mesh = Mesh.getMesh(objectResource, context.resources, image)
        imageDrawer.prepare(mesh)
        this.mesh = mesh
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        GLES20.glViewport(0, 0, width, height)
        aspectRatio = width.toFloat() / height
    }

    override fun onDrawFrame(gl: GL10?) {
        val now = SystemClock.uptimeMillis()
        turn(if (lastFrameTime == 0L) 0f else (now - lastFrameTime) / 1000f)
        lastFrameTime = now
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        updateMvpMatrix()
        mesh?.let { imageDrawer.draw(it, mvpMatrix) }
        updateCloudPositions()
    }

    /**
     * Turns the model by the fling's speeds over [seconds] and slows them down.
     */
    private fun turn(seconds: Float) {
        if (useGyro) return
        modelRotationX = (modelRotationX + velocityY * seconds * TOUCH_SCALE).coerceIn(MIN_PITCH, MAX_PITCH)
        modelRotationY += velocityX * seconds * TOUCH_SCALE
        val slowdown = Math.pow(FRICTION.toDouble(), seconds.toDouble()).toFloat()
        velocityX *= slowdown
        velocityY *= slowdown
    }

    /**
     * The mesh is flipped upside down (its first rows lie at -y), then turned by the yaw and the
     * pitch; dragging right or down moves the picture with the finger.
     */
    private fun updateMvpMatrix() {
        val projection = FloatArray(16)
        val view = FloatArray(16)
        Matrix.perspectiveM(projection, 0, FIELD_OF_VIEW * modelScale, aspectRatio, NEAR, FAR)
        Matrix.setIdentityM(view, 0)
        Matrix.rotateM(view, 0, -modelRotationX, 1f, 0f, 0f)
        Matrix.rotateM(view, 0, -modelRotationY, 0f, 1f, 0f)
        Matrix.scaleM(view, 0, 1f, -1f, 1f)
        Matrix.multiplyMM(mvpMatrix, 0, projection, 0, view, 0)
    }

    /**
     * Each marker's place in normalized device coordinates (-1..1, y up); one behind the viewer
     * is put far off the screen.
     */
    private fun updateCloudPositions() {
        val listener = updatePosListener ?: return
        val scale = modelScale
        listener.execute(cloudMarkers.map { marker ->
            val clip = FloatArray(4)
            val position = marker.position
            Matrix.multiplyMV(clip, 0, mvpMatrix, 0,
                floatArrayOf(position.x.toFloat(), position.y.toFloat(), position.z.toFloat(), 1f), 0)
            val pos = if (clip[3] > 0) floatArrayOf(clip[0] / clip[3], clip[1] / clip[3]) else floatArrayOf(OFF_SCREEN, OFF_SCREEN)
            Runnable { listener.updatePos(pos, marker, scale) }
        })
    }

    interface OnUpdatePosListener {
        fun updatePos(pos: FloatArray, rawMarker: RawMarker, scale: Float)
        fun execute(runnables: List<Runnable>)
    }

    companion object {
        private const val FIELD_OF_VIEW = 70f
        private const val NEAR = 0.1f
        private const val FAR = 1000f
        private const val TOUCH_SCALE = 0.2f
        private const val MAX_PITCH = 88f
        private const val MIN_PITCH = -88f
        /** The share of a fling's speed left after one second. */
        private const val FRICTION = 0.05f
        private const val OFF_SCREEN = -10f
    }
}
