// Stands in for the content server's database (id 44): built from the schema the app ships and
// the sample rows in stubs/src/main/resources/server/sample.sql.
package pl.norririo.stubs.server

import java.io.File

internal object ContentDatabase {

    fun build(): File {
        val file = File.createTempFile("content_${ContentServer.DATABASE_ID}_", ".db").apply { deleteOnExit() }
        org.sqlite.JDBC().connect("jdbc:sqlite:${file.path}", java.util.Properties()).use { connection ->
            connection.createStatement().use { statement ->
                (statements("/schema.sql") + statements("/server/sample.sql")).forEach { statement.executeUpdate(it) }
            }
        }
        return file
    }

    /**
     * The latest modification among the rows, as the app writes dates: `yyyy-MM-dd HH:mm:ss`.
     */
    fun updateTime(file: File): String =
        org.sqlite.JDBC().connect("jdbc:sqlite:${file.path}", java.util.Properties()).use { connection ->
            connection.createStatement().use { it.executeQuery("SELECT MAX(date_modify) FROM item").run { next(); getString(1) } }
        }

    /**
     * The statements of a script, each ending with a semicolon at the end of a line.
     */
    private fun statements(resource: String): List<String> {
        val text = ContentDatabase::class.java.getResourceAsStream(resource)?.bufferedReader()?.readText()
            ?: error("Missing resource $resource")
        return text.lines().filterNot { it.trimStart().startsWith("--") }.joinToString("\n")
            .split(Regex(";\\s*\\n")).map { it.trim().removeSuffix(";") }.filter { it.isNotEmpty() }
    }
}
