/*
 * Reads a text asset from the Android AssetManager as UTF-8 and can parse it into a type with a
 * default Moshi instance.
 */
package pl.norririo.framework.core.read

import android.content.res.AssetManager
import com.squareup.moshi.Moshi
import java.io.BufferedReader
import java.io.InputStreamReader

class AssetsReader(private val assets: AssetManager) {

    fun read(fileName: String): String {
        var content = StringBuilder()
        var bufferedReader: BufferedReader? = null
        try {
            bufferedReader = BufferedReader(InputStreamReader(assets.open(fileName), "UTF-8"))
            var strLine: String? = null
            // Appends lines without their separators, so the file's line breaks are dropped from
            // the result.
            while ({strLine = bufferedReader.readLine(); strLine }() != null)
                content.append(strLine)
        } finally {
            bufferedReader?.close()
        }

        return content.toString()
    }

    /**
     * Any read or parse failure is printed and returned as null.
     */
    inline fun <reified T> readFromJson(fileName: String): T? {
        return try {
            val json = read(fileName)
            val moshi = Moshi.Builder().build()
            val adapter = moshi.adapter(T::class.java)
            adapter.fromJson(json)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
