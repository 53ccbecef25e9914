// Stands in for the app's content server (http://app-data.example/ in DatabaseSettings), which does
// not exist here. It serves, from a free local port, the content database and its update time, GPX
// tracks, generated photos, category icons and markers, a sound and map tiles.
package pl.norririo.stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * The paths the app asks for, relative to its base URL; a doubled slash after the base is accepted.
 * - `database/{id}/update-time`: `{"databaseId":44,"updateTime":"yyyy-MM-dd HH:mm:ss"}`
 * - `database/{id}`: the SQLite file
 * - `trip/track/{id}`: the trip's GPX track
 * - `media/photo/{id}/{size}.png`, `media/category/{id}/icon-{size}.png`, `marker-{size}.png`
 * - `media/get/{id}`: a sound (WAV)
 * - `tiles/{z}/{x}/{y}.png`: a map tile
 */
class ContentServer(port: Int = 0) {

    val database: File = ContentDatabase.build()

    val updateTime: String = ContentDatabase.updateTime(database)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    private val routes: List<Pair<Regex, (List<String>) -> Answer?>> = listOf(
        Regex("database/(\\d+)/update-time") to { g ->
            if (g[1].toInt() != DATABASE_ID) null
            else Answer("application/json", """{"databaseId":$DATABASE_ID,"updateTime":"$updateTime"}""".toByteArray())
        },
        Regex("database/(\\d+)") to { g ->
            if (g[1].toInt() != DATABASE_ID) null
            else Answer("application/vnd.sqlite3", database.readBytes())
        },
        Regex("trip/track/(\\d+)") to { g ->
            javaClass.getResourceAsStream("/server/track/${g[1]}.gpx")?.use { Answer("application/gpx+xml", it.readBytes()) }
        },
        Regex("media/photo/(\\d+)/([\\w-]+)\\.png") to { g -> Answer(PNG, Media.png(g[1].toInt(), Media.sizeOf(g[2]))) },
        Regex("media/category/(\\d+)/(icon|marker)-([\\w-]+)\\.png") to { g ->
            Answer(PNG, Media.png(g[1].toInt() * 7, Media.sizeOf(g[3]), round = g[2] == "marker"))
        },
        Regex("media/get/(\\d+)") to { _ -> Answer("audio/wav", Media.wav()) },
        Regex("tiles/(\\d+)/(\\d+)/(\\d+)\\.png") to { g -> Answer(PNG, Media.tile(g[1].toInt(), g[2].toInt(), g[3].toInt())) },
    )

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    fun start(): ContentServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        // The raw text: a doubled slash would make URI read the first segment as a host.
        val path = exchange.requestURI.toString().substringBefore('?').trimStart('/')
        val answer = routes.firstNotNullOfOrNull { (regex, answer) -> regex.matchEntire(path)?.let { answer(it.groupValues) } }
        log("${exchange.requestMethod} /$path -> ${if (answer == null) 404 else 200}")
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        exchange.responseHeaders.add("Content-Type", answer.type)
        exchange.sendResponseHeaders(200, answer.body.size.toLong())
        exchange.responseBody.write(answer.body)
    }

    private class Answer(val type: String, val body: ByteArray)

    companion object {
        /** The id of the app's database configuration. */
        const val DATABASE_ID = 44
        private const val PNG = "image/png"

        var log: (String) -> Unit = { println("[content server] $it") }
    }
}

/**
 * Runs the server on its own: `[port]`, a free port when none is given.
 */
fun main(args: Array<String>) {
    val server = ContentServer(args.firstOrNull()?.toInt() ?: 0).start()
    println("Content server at ${server.baseUrl} (database ${server.database}, updated ${server.updateTime})")
    println("Point the app at it with -Dtreespot.baseUrl=${server.baseUrl}")
}
