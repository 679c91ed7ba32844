// Stand-in for the vendor's two web servers (the age-verify API and the support API): one small
// in-memory HTTP server on 127.0.0.1 doing the work of the calls the app makes.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class VendorServer {
    /** Age groups by merchant id, then by group id, as the app sent them. */
    val groups = LinkedHashMap<String, LinkedHashMap<Long, JsonObject>>()
    /** Driver licence texts reported by the app, with their merchant id. */
    val reports = ArrayList<Pair<String, String>>()
    /** Support requests as the app posted them. */
    val supportEmails = ArrayList<JsonObject>()
    private var nextId = 1L
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"
    val ageVerifyUrl: String get() = url + "ageVerify/"

    init {
        server.createContext("/ageVerify/") { exchange -> answer(exchange) { ageVerify(exchange) } }
        server.createContext("/support") { exchange -> answer(exchange) { support(exchange) } }
    }

    /** Starts the server and points the app's two base-URL settings at it. */
    fun start(): VendorServer {
        server.start()
        System.setProperty(AGE_VERIFY_URL, ageVerifyUrl)
        System.setProperty(SUPPORT_URL, url)
        return this
    }

    fun stop() = server.stop(0)

    /** Adds a group for a merchant as the app's save would, and returns its new id. */
    fun addGroup(mid: String, group: JsonObject): Long = save(mid, group)

    private fun ageVerify(exchange: HttpExchange): Pair<Int, Any?> {
        val parts = exchange.requestURI.path.removePrefix("/ageVerify/").split("/")
        val mid = parts[0]
        val merchantGroups = groups.getOrPut(mid) { LinkedHashMap() }
        return when {
            exchange.requestMethod == "GET" && parts.getOrNull(1) == "all" ->
                200 to merchantGroups.values.toList()
            exchange.requestMethod == "POST" && parts.getOrNull(1) == "save" -> {
                val id = save(mid, JsonParser.parseString(body(exchange)).asJsonObject)
                200 to merchantGroups[id]
            }
            exchange.requestMethod == "PUT" && parts.drop(1) == listOf("driverLicence", "report") -> {
                reports.add(mid to JsonParser.parseString(body(exchange)).asString)
                200 to response(true, "")
            }
            exchange.requestMethod == "GET" && parts.size == 2 ->
                merchantGroups[parts[1].toLongOrNull()]?.let { 200 to it } ?: (404 to response(false, "Not found"))
            exchange.requestMethod == "DELETE" && parts.size == 2 ->
                if (merchantGroups.remove(parts[1].toLongOrNull()) != null) 200 to response(true, "")
                else 404 to response(false, "Not found")
            else -> 404 to response(false, "Not found")
        }
    }

    private fun support(exchange: HttpExchange): Pair<Int, Any?> {
        if (exchange.requestMethod != "POST") return 404 to response(false, "Not found")
        supportEmails.add(JsonParser.parseString(body(exchange)).asJsonObject)
        return 200 to response(true, "")
    }

    /** A group with id 0 is new and gets the next id; any other id replaces that group. */
    private fun save(mid: String, group: JsonObject): Long {
        var id = group.get("id")?.asLong ?: 0L
        if (id == 0L) id = nextId++ else nextId = maxOf(nextId, id + 1)
        group.addProperty("id", id)
        groups.getOrPut(mid) { LinkedHashMap() }[id] = group
        return id
    }

    private fun response(successful: Boolean, error: String): JsonElement =
        JsonObject().apply {
            addProperty("successful", successful)
            addProperty("error", error)
        }

    private fun body(exchange: HttpExchange) = exchange.requestBody.readBytes().toString(Charsets.UTF_8)

    private fun answer(exchange: HttpExchange, route: () -> Pair<Int, Any?>) {
        val (code, payload) = synchronized(this) {
            try {
                route()
            } catch (e: Exception) {
                400 to response(false, e.toString())
            }
        }
        val bytes = gson.toJson(payload).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The settings that the app reads its two base URLs from. */
        const val AGE_VERIFY_URL = "priraren.ageVerifyUrl"
        const val SUPPORT_URL = "bratalor.supportUrl"
    }
}
