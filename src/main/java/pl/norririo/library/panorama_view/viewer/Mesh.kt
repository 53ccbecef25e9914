package pl.norririo.library.panorama_view.viewer

import android.content.res.Resources
import android.graphics.drawable.Drawable

/**
 * A triangle mesh with the image stretched over it. [positionsData] holds x, y, z and
 * [textureCoordinatesData] s, t (t from the image's top row) for each corner of each triangle.
 */
class Mesh(val positionsData: FloatArray, val textureCoordinatesData: FloatArray, val image: Drawable) {

    val vertexCount: Int get() = positionsData.size / 3

    companion object {

        /**
         * Reads an OBJ raw resource: its `v`, `vt` and `f` lines (faces are split into triangles
         * fanned from their first corner; each corner must name its texture coordinate).
         */
        @JvmStatic
        fun getMesh(objectResource: Int, resources: Resources, image: Drawable): Mesh {
            val vertices = mutableListOf<List<Float>>()
            val textureCoordinates = mutableListOf<List<Float>>()
            val positions = mutableListOf<Float>()
            val coordinates = mutableListOf<Float>()
            resources.openRawResource(objectResource).bufferedReader().useLines { lines ->
                for (line in lines) {
                    val parts = line.trim().split(Regex("\\s+"))
                    when (parts[0]) {
                        "v" -> vertices.add(parts.subList(1, 4).map { it.toFloat() })
                        // OBJ counts t from the image's bottom row, a GL texture from its top row.
                        "vt" -> textureCoordinates.add(listOf(parts[1].toFloat(), 1 - parts[2].toFloat()))
                        "f" -> {
                            val corners = parts.drop(1).map { corner -> corner.split('/').map { it.toIntOrNull() } }
                            for (i in 1 until corners.size - 1) {
                                for (corner in listOf(corners[0], corners[i], corners[i + 1])) {
                                    positions.addAll(vertices[corner[0]!! - 1])
                                    coordinates.addAll(textureCoordinates[corner[1]!! - 1])
                                }
                            }
                        }
                    }
                }
            }
            return Mesh(positions.toFloatArray(), coordinates.toFloatArray(), image)
        }
    }
}
