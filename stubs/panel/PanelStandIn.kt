// Stand-in for the IPTV panel that the branding's DNS entries point at: a loopback HTTP server
// that answers player_api.php under any base path for the users it is started with.
package panel

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

object PanelStandIn {
    /** Serves [users] (name to password) on 127.0.0.1:[port] until the server is stopped. */
    fun start(port: Int, users: Map<String, String>): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange ->
                val query = exchange.requestURI.rawQuery.orEmpty().split('&')
                    .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
                val password = query["password"]
                val auth = if (password != null && users[query["username"]] == password) 1 else 0
                val body = """{"user_info":{"auth":$auth}}""".toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
}
