// Stands in for the content server's media files (photos, category icons and markers, sounds,
// map tiles): plain generated images and a short tone.
package pl.norririo.stubs.server

import java.awt.BasicStroke
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.imageio.ImageIO
import kotlin.math.sin

internal object Media {

    fun sizeOf(name: String): Int = when (name.lowercase()) {
        "small" -> 64
        "medium" -> 320
        "big", "large" -> 640
        else -> name.toIntOrNull() ?: 160
    }

    /**
     * A square of a colour picked by id (a circle when round), with a lighter frame.
     */
    fun png(id: Int, size: Int, round: Boolean = false): ByteArray {
        val color = Color.getHSBColor((id * 0.137f) % 1f, 0.55f, 0.8f)
        return draw(size) { g ->
            g.color = color
            if (round) g.fillOval(0, 0, size, size) else g.fillRect(0, 0, size, size)
            g.color = color.brighter()
            g.stroke = BasicStroke(size / 16f + 1)
            if (round) g.drawOval(size / 4, size / 4, size / 2, size / 2) else g.drawRect(size / 8, size / 8, size * 3 / 4, size * 3 / 4)
        }
    }

    /**
     * A 256 px tile: pale ground, a grid line on its edges, and a shade by zoom.
     */
    fun tile(z: Int, x: Int, y: Int): ByteArray = draw(256) { g ->
        g.color = Color(230 - (z * 4) % 40, 238, 214 + (x + y) % 2 * 10)
        g.fillRect(0, 0, 256, 256)
        g.color = Color(180, 190, 170)
        g.drawRect(0, 0, 255, 255)
    }

    private fun draw(size: Int, paint: (java.awt.Graphics2D) -> Unit): ByteArray {
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        paint(g)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    /**
     * One second of a 440 Hz tone, 8 kHz mono 8-bit PCM.
     */
    fun wav(): ByteArray {
        val rate = 8000
        val data = ByteArray(rate) { i -> (128 + 60 * sin(2 * Math.PI * 440 * i / rate)).toInt().toByte() }
        return ByteBuffer.allocate(44 + data.size).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + data.size); put("WAVEfmt ".toByteArray())
            putInt(16); putShort(1); putShort(1); putInt(rate); putInt(rate); putShort(1); putShort(8)
            put("data".toByteArray()); putInt(data.size); put(data)
        }.array()
    }
}
