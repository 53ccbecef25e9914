/*
 * Builds the path of a cached tile. For example, "/sd", "topo", zoom 5, x 17 and y 11 give
 * "/sd/Mapy offline/topo/5/17/11.png.tile".
 */
package library.admistad.pl.map_library.TileProvider

import java.io.File

class TileUtils {

    companion object {
        fun getFilePath(directory : String, folder: String, zoom: Int, x: Int, y: Int): String {
            return directory + File.separator + "Mapy offline" + File.separator + folder +
                    File.separator + zoom + File.separator + x + File.separator +
                    y + ".png.tile"
        }
    }

}
