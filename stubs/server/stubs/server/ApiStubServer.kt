// Stand-in for the driver app's REST API server, which can't be had here. It answers every call
// of the app's RetroApi (and the web-address lookup) from a small data file, stubs/server/api-data.json,
// by the request's own parameters, and serves the update file from stubs/server/files.
// Run alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.server.ApiStubServerKt
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/** The port that the app's web_address_url setting names. */
const val API_PORT = 18080

class ApiStubServer(val data: JsonObject = load(), port: Int = API_PORT) : AutoCloseable {
    private class Refused(val code: Int, message: String) : Exception(message)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val self = "http://127.0.0.1:$port/"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val (code, body) = try {
            200 to answer(exchange.requestURI.path, query)
        } catch (e: Refused) {
            e.code to e.message!!.toByteArray()
        }
        println("[api] ${exchange.requestURI} -> $code")
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun answer(path: String, query: Map<String, String>): ByteArray {
        if (path.startsWith("/files/")) {
            val file = File("stubs/server/files", path.removePrefix("/files/"))
            if (!file.isFile) throw Refused(404, "파일이 없습니다.")
            return file.readBytes()
        }
        val json: JsonElement = when (path) {
            "/where", "/brand" -> data.obj("brands")[query["brandName"]] ?: throw Refused(404, "등록되지 않은 브랜드입니다.")
            "/api/app/info" -> data.obj("application")
            "/api/driver/login" -> login(query)
            "/api/company/list" -> companyList(query)
            "/api/app/config" -> driverByKey(query["loginKey"]).let { JsonObject(mapOf("list" to data.getValue("emulators"))) }
            "/api/driver/area" -> JsonObject(mapOf("list" to JsonArray(company(driverCompanyOf(query["loginKey"])).getValue("areas").jsonArray
                .map { JsonObject(mapOf("areaPolygonString" to it)) })))
            "/api/driver/safety" -> driverByKey(query["loginKey"]).second.getValue("safety")
            else -> throw Refused(404, "없는 요청입니다: $path")
        }
        return json.toString().replace("{self}", self).toByteArray()
    }

    /** The driver named by userId, the Base64 of the phone number. */
    private fun driverByPhone(userId: String?): JsonObject? {
        val phone = try {
            String(Base64.getMimeDecoder().decode(userId.orEmpty()))
        } catch (e: IllegalArgumentException) {
            throw Refused(400, "잘못된 기사 번호입니다.")
        }
        return data.obj("drivers")[phone]?.jsonObject
    }

    /** A login key is the driver's key from the data, a dot and the company that the driver logged in to. */
    private fun driverByKey(loginKey: String?): Pair<String, JsonObject> =
        data.obj("drivers").values.map { it.jsonObject }.firstNotNullOfOrNull { driver ->
            val key = (driver["login"] as? JsonObject)?.get("login_key")?.jsonPrimitive?.content
            val companyId = loginKey.orEmpty().substringAfterLast(".")
            (companyId to driver).takeIf { key != null && loginKey == "$key.$companyId" }
        } ?: throw Refused(401, "로그인 정보가 없습니다.")

    private fun driverCompanyOf(loginKey: String?): String = driverByKey(loginKey).first

    private fun company(id: String): JsonObject = data.obj("companies")[id]?.jsonObject ?: throw Refused(404, "회사 정보가 없습니다.")

    private fun companyList(query: Map<String, String>): JsonObject {
        val items = when (query["apiType"]) {
            "Call_Company_List" -> company(driverCompanyOf(query["driverId"])).getValue("call_companies").jsonArray
            "Company_List" -> (driverByPhone(query["driverId"])?.getValue("companies")?.jsonArray ?: JsonArray(listOf())).map { id ->
                val company = company(id.jsonPrimitive.content)
                JsonObject(company.filterKeys { it.startsWith("company_") } + ("company_id" to JsonPrimitive(id.jsonPrimitive.content.toInt())))
            }
            else -> throw Refused(400, "잘못된 apiType입니다.")
        }
        return JsonObject(mapOf("list" to JsonArray(items)))
    }

    /** The company is the one that the app sends as companyId. */
    private fun login(query: Map<String, String>): JsonObject {
        val driver = driverByPhone(query["userId"]) ?: return refusedLogin("등록되지 않은 기사입니다.")
        val companyId = query["companyId"].orEmpty()
        if (driver.getValue("companies").jsonArray.none { it.jsonPrimitive.content == companyId }) return refusedLogin("소속 회사가 아닙니다.")
        val login = driver["login"] as? JsonObject ?: return refusedLogin(driver["result_msg"]?.jsonPrimitive?.content.orEmpty())
        return JsonObject(login + mapOf("login_key" to JsonPrimitive(login.getValue("login_key").jsonPrimitive.content + "." + companyId),
            "company_id" to JsonPrimitive(companyId.toInt()), "company_name" to company(companyId).getValue("company_name")))
    }

    private fun refusedLogin(message: String) = buildJsonObject {
        put("login_key", JsonPrimitive(""))
        put("result_msg", JsonPrimitive(message))
    }

    companion object {
        fun load(path: String = "stubs/server/api-data.json"): JsonObject = Json.parseToJsonElement(File(path).readText()).jsonObject

        private fun JsonObject.obj(key: String): JsonObject = (get(key) as? JsonObject) ?: JsonObject(mapOf())
    }
}

fun main(args: Array<String>) {
    ApiStubServer(ApiStubServer.load(args.getOrElse(0) { "stubs/server/api-data.json" }))
    println("[api] listening on 127.0.0.1:$API_PORT")
}
