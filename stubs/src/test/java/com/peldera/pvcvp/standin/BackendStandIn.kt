/*
 * Stand-in for the app's backend (the vehicle platform behind Keys.BASEURL and the token server behind
 * Keys.AUTHBASEURL), which can't be had here: a small HTTP server on 127.0.0.1 that answers the endpoints the
 * jobs call, from the requests and the state it keeps. Each area of the platform is an Area (AppSupportArea and
 * the others in this folder); point() sets the app's Keys settings at the server.
 */
package com.peldera.pvcvp.standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn(vararg areas: Area) : AutoCloseable {

    /** One part of the platform: answers the calls it knows, null for the others. */
    fun interface Area {
        fun answer(call: Call): Reply?
    }

    class Call(val method: String, val path: String, val query: Map<String, String>, val headers: Headers, val body: String) {
        /** The path's segments, without the leading empty one. */
        val segments: List<String> = path.trim('/').split('/')
        fun json(): JsonObject = if (body.isBlank()) JsonObject() else gson.fromJson(body, JsonObject::class.java)
        fun <T> body(type: Class<T>): T = gson.fromJson(body, type)
        fun header(name: String): String? = headers.getFirst(name)
        /** The form fields of an x-www-form-urlencoded body. */
        fun form(): Map<String, String> = decode(body)
    }

    class Reply(val code: Int, val body: Any?)

    /** Every request, as "METHOD path", in arrival order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()
    /** Every call, in arrival order, for the tests to read the bodies the app sent. */
    val calls: MutableList<Call> = CopyOnWriteArrayList()

    val areas: MutableList<Area> = CopyOnWriteArrayList(areas.toList())

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange -> exchange.use { answer(it) } }
        start()
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    /** The area of the given class, for a test to set or read its state. */
    inline fun <reified A : Area> area(): A = areas.filterIsInstance<A>().first()

    /** Points the app's settings (see utils.Keys) at this server. */
    fun point() {
        for (name in listOf("BASEURL", "AUTHBASEURL", "IMAGEBASEURL")) System.setProperty("pvcvp.keys.$name", url)
        System.setProperty("pvcvp.keys.IMAGESDOWNLOADURL", "images/")
        System.setProperty("pvcvp.keys.username", APP_USER)
        System.setProperty("pvcvp.keys.password", APP_PASSWORD)
    }

    private fun answer(exchange: HttpExchange) {
        val call = Call(
            exchange.requestMethod, exchange.requestURI.path, decode(exchange.requestURI.rawQuery ?: ""),
            exchange.requestHeaders, exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        )
        requests.add("${call.method} ${call.path}")
        calls.add(call)
        val reply = try {
            areas.firstNotNullOfOrNull { it.answer(call) } ?: Reply(404, mapOf("message" to "No handler for ${call.path}"))
        } catch (e: Exception) {
            Reply(400, mapOf("message" to (e.message ?: e.javaClass.simpleName)))
        }
        val bytes = when (reply.body) {
            is ByteArray -> reply.body // a file (e.g. an image), sent as it is
            is String -> reply.body.toByteArray()
            else -> gson.toJson(reply.body).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", if (reply.body is ByteArray) "application/octet-stream" else "application/json")
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)

    companion object {
        val gson = Gson()
        /** The app's Basic credentials for the platform's open endpoints. */
        const val APP_USER = "app"
        const val APP_PASSWORD = "secret"

        /** Whether [call] carries the app's Basic credentials (the ones point() gives the app). */
        fun fromApp(call: Call): Boolean =
            call.header("Authorization") == "Basic " + Base64.getEncoder().encodeToString("$APP_USER:$APP_PASSWORD".toByteArray())

        private fun decode(text: String): Map<String, String> = text.split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
    }
}
