/*
 * Turns a Mesh into an OpenGL ES 2.0 draw call. prepare compiles and links a two-shader program,
 * copies the mesh's positions and texture coordinates into direct native-order buffers, and
 * uploads the image as one linear, edge-clamped texture. draw then binds those each frame and
 * draws the mesh's vertices as triangles through the given MVP matrix. prepare must run before
 * draw on the same GL thread, since draw reads the lateinit buffers and the program and texture
 * ids that prepare sets.
 */
package pl.norririo.library.panorama_view.viewer

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.opengl.GLES20
import android.opengl.GLUtils
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Draws a [Mesh] textured with its image through OpenGL ES 2.0; call it on the GL thread.
 */
@Suppress("UNUSED_PARAMETER")
class ImageDrawer(resources: Resources, context: Context) {

    private var program = 0
    private var textureId = 0
    /**
     * These are direct buffers because glVertexAttribPointer reads them from client memory on
     * every draw.
     */
    private lateinit var positions: FloatBuffer
    private lateinit var textureCoordinates: FloatBuffer

    /**
     * Builds the shader program and uploads the mesh and its image, scaled down to the largest
     * texture the GPU takes. Call again when the GL context is recreated.
     */
    fun prepare(mesh: Mesh) {
        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER))
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER))
        GLES20.glLinkProgram(program)
        positions = floatBuffer(mesh.positionsData)
        textureCoordinates = floatBuffer(mesh.textureCoordinatesData)

        val ids = IntArray(1)
        GLES20.glGenTextures(1, ids, 0)
        textureId = ids[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)
        // GL_MAX_TEXTURE_SIZE caps each side of a texture, so the image is scaled to fit that
        // limit before upload.
        val maxSize = IntArray(1)
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0)
        val bitmap = textureBitmap(mesh, maxSize[0])
        // texImage2D copies the pixels into GL, so the bitmap can be recycled straight away.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        bitmap.recycle()
    }

    fun draw(mesh: Mesh, mvpMatrix: FloatArray) {
        GLES20.glUseProgram(program)
        // Attributes and uniforms are looked up by name on each draw, so these names must match
        // the shader sources below.
        val position = GLES20.glGetAttribLocation(program, "aPosition")
        val textureCoordinate = GLES20.glGetAttribLocation(program, "aTextureCoordinate")
        GLES20.glEnableVertexAttribArray(position)
        // Three floats per vertex with stride 0 means tightly packed x, y, z, matching the way
        // Mesh lays out its data.
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, positions)
        GLES20.glEnableVertexAttribArray(textureCoordinate)
        GLES20.glVertexAttribPointer(textureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureCoordinates)
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvpMatrix"), 1, false, mvpMatrix, 0)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // The sampler reads from texture unit 0, which is where the texture was just bound.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0)
        // vertexCount is positionsData.size / 3, and every three consecutive vertices form one
        // triangle.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mesh.vertexCount)
        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDisableVertexAttribArray(textureCoordinate)
    }

    private fun textureBitmap(mesh: Mesh, maxSize: Int): Bitmap {
        val image = mesh.image
        // scale never exceeds 1, so small images keep their size; for example, with a 4096 limit a
        // 10000x5000 image gets 0.4096 and becomes 4096x2048. A maxSize of 0 or less leaves the
        // image unscaled.
        val scale = if (maxSize > 0) minOf(1f, maxSize.toFloat() / maxOf(image.intrinsicWidth, image.intrinsicHeight)) else 1f
        // maxOf(1, ...) keeps each side at least one pixel, for example for a drawable whose
        // intrinsic size is -1.
        val bitmap = Bitmap.createBitmap(
            maxOf(1, (image.intrinsicWidth * scale).toInt()),
            maxOf(1, (image.intrinsicHeight * scale).toInt()),
            Bitmap.Config.ARGB_8888
        )
        // setBounds makes the drawable fill the whole bitmap, and draw paints it through a Canvas
        // that wraps that bitmap.
        image.setBounds(0, 0, bitmap.width, bitmap.height)
        image.draw(Canvas(bitmap))
        return bitmap
    }

    private fun compileShader(type: Int, source: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, source)
        GLES20.glCompileShader(shader)
        return shader
    }

    /**
     * Each float takes 4 bytes, and native order is what GL reads; position(0) rewinds after put
     * so that GL starts reading at the first float.
     */
    private fun floatBuffer(data: FloatArray): FloatBuffer =
        ByteBuffer.allocateDirect(data.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(data)
            position(0)
        }

    private companion object {
        /**
         * The vertex shader passes the texture coordinate straight through and places each vertex
         * with the MVP matrix.
         */
        const val VERTEX_SHADER = """
            uniform mat4 uMvpMatrix;
            attribute vec4 aPosition;
            attribute vec2 aTextureCoordinate;
            varying vec2 vTextureCoordinate;
            void main() {
                vTextureCoordinate = aTextureCoordinate;
                gl_Position = uMvpMatrix * aPosition;
            }"""
        /**
         * A GL ES fragment shader must declare float precision; each pixel takes the texture
         * colour at its interpolated coordinate.
         */
        const val FRAGMENT_SHADER = """
            precision mediump float;
            uniform sampler2D uTexture;
            varying vec2 vTextureCoordinate;
            void main() {
                gl_FragColor = texture2D(uTexture, vTextureCoordinate);
            }"""
    }
}
