/*
 * Stand-in for the app's backend (the vehicle platform behind Keys.BASEURL), which can't be had here: a small
 * HTTP server on 127.0.0.1 that answers the endpoints the jobs call, from the requests and the state it keeps.
 * point() sets the app's Keys settings at it.
 */
package com.peldera.pvcvp.standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn(private val user: String = "app", private val password: String = "secret") : AutoCloseable {

    /** The app-support range the server announces: builds below lastSupportedVersion must update. */
    @Volatile var lastSupportedVersion = "1.0"
    @Volatile var latestVersion = "1.0"

    /** Every request, as "METHOD path", in arrival order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    private val gson = Gson()
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange -> exchange.use { answer(it) } }
        start()
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** Points the app's settings (see utils.Keys) at this server. */
    fun point() {
        for (name in listOf("BASEURL", "AUTHBASEURL", "IMAGEBASEURL")) System.setProperty("pvcvp.keys.$name", url)
        System.setProperty("pvcvp.keys.IMAGESDOWNLOADURL", "images/")
        System.setProperty("pvcvp.keys.username", user)
        System.setProperty("pvcvp.keys.password", password)
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add("${exchange.requestMethod} $path")
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when {
            path == "/pv/onboarding/app-support" && exchange.requestMethod == "GET" -> when {
                !basicAuthorised(exchange) -> send(exchange, 401, mapOf("message" to "Unauthorized"))
                query["os"].isNullOrEmpty() -> send(exchange, 400, mapOf("message" to "os is required"))
                else -> send(exchange, 200, mapOf("lastSupportedVersion" to lastSupportedVersion, "latestVersion" to latestVersion))
            }
            else -> send(exchange, 404, mapOf("message" to "No handler for $path"))
        }
    }

    private fun basicAuthorised(exchange: HttpExchange): Boolean {
        val expected = "Basic " + Base64.getEncoder().encodeToString("$user:$password".toByteArray())
        return exchange.requestHeaders.getFirst("Authorization") == expected
    }

    private fun send(exchange: HttpExchange, code: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)
}
