// Stand-in for the game's servers (API, flyer server, OBB asset host, test host): one HTTPS server on
// 127.0.0.1 in this JVM, with a self-signed certificate (standin.p12 beside this file) and in-memory state.
package standin.server

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object StandInServer {
    private const val PASSWORD = "standin"
    private var server: HttpsServer? = null
    private lateinit var game: StandInGame

    /** The bound loopback port; 0 until start(). */
    @Volatile var port: Int = 0
        private set

    /** Binds a free loopback port once, sets the dia.* system properties and trusts its own certificate. */
    @Synchronized
    fun start(): StandInServer {
        if (server != null) return this
        val keyStore = KeyStore.getInstance("PKCS12")
        StandInServer::class.java.getResourceAsStream("/standin/server/standin.p12")!!.use { keyStore.load(it, PASSWORD.toCharArray()) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, PASSWORD.toCharArray()) }
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keyStore) }
        val ssl = SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, tmf.trustManagers, null) }

        val s = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.httpsConfigurator = HttpsConfigurator(ssl)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "standin-server").apply { isDaemon = true } }
        s.createContext("/") { handle(it) }
        port = s.address.port
        game = StandInGame("127.0.0.1:$port")
        // HttpServer's dispatcher thread takes its daemon flag from the thread that starts it.
        Thread { s.start() }.apply { isDaemon = true; start(); join() }
        server = s

        val host = "127.0.0.1:$port"
        System.setProperty("dia.base_url", "https://$host")
        System.setProperty("dia.ff_base_url", "https://$host")
        System.setProperty("dia.asset_host", host)
        System.setProperty("dia.test_host", host)
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        val previous = HttpsURLConnection.getDefaultHostnameVerifier()
        HttpsURLConnection.setDefaultHostnameVerifier { name, session ->
            name == "127.0.0.1" || name == "localhost" || previous.verify(name, session)
        }
        return this
    }

    /** Drops everything the app sent and seeds the start-up data again (for tests). */
    fun reset() {
        start()
        synchronized(game) { game.reset() }
    }

    private fun handle(ex: HttpExchange) {
        try {
            val reply = try {
                val req = Req(ex)
                if (req.apiKey == null && req.path.startsWith("/v1/")) System.err.println("stand-in: no x-api-key on ${req.method} ${req.path}")
                synchronized(game) { game.route(req) }
            } catch (e: Exception) {
                e.printStackTrace()
                Reply(500, "{\"message\":\"${e.javaClass.simpleName}\"}".toByteArray())
            }
            ex.responseHeaders.add("Content-Type", reply.type)
            // A zero length means chunked to HttpServer; -1 means no body.
            ex.sendResponseHeaders(reply.status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
            if (reply.bytes.isNotEmpty()) ex.responseBody.use { it.write(reply.bytes) }
        } finally {
            ex.close()
        }
    }
}

internal class Reply(val status: Int, val bytes: ByteArray, val type: String = "application/json")

/** One request as the handlers read it. */
internal class Req(ex: HttpExchange) {
    val method: String = ex.requestMethod
    val path: String = ex.requestURI.rawPath
    val query: Map<String, String> = (ex.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
        val kv = it.split("=", limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }
    val token: String? = ex.requestHeaders.getFirst("Authorization")?.takeIf { it.isNotBlank() }
    val apiKey: String? = ex.requestHeaders.getFirst("x-api-key")
    val remote: String = ex.remoteAddress.address.hostAddress
    val body: ByteArray = ex.requestBody.use { it.readBytes() }

    @Suppress("UNCHECKED_CAST")
    val json: Map<String, Any?> by lazy {
        runCatching { Gson().fromJson(String(body, Charsets.UTF_8), Map::class.java) as Map<String, Any?>? }.getOrNull() ?: emptyMap()
    }

    fun d(key: String): Double? = (json[key] as? Number)?.toDouble() ?: (json[key] as? String)?.toDoubleOrNull()
    fun s(key: String): String? = json[key]?.let { if (it is Double && it == Math.floor(it)) it.toLong().toString() else it.toString() }
    fun strings(key: String): List<String> = (json[key] as? List<*>)?.map { it.toString() } ?: emptyList()
    fun q(key: String): Double? = query[key]?.toDoubleOrNull()
}
