/*
 * JSON helpers over one shared Json that skips unknown keys: polygon text to a lat/lng array, and
 * JSON text to a data class.
 */
package norsaria.driver.mobileapp.tsutility

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object Utility {
    val json = Json { ignoreUnknownKeys = true }

    /** "POLYGON ((lng lat, lng lat, ...))" to [{"lat":..,"lng":..}, ...]. */
    fun getJsonStringFromGeographyPolygonString(s: String): String {
        // Text without "((" leaves nothing between the brackets, so the array comes out empty.
        val points = s.substringAfter("((", "").substringBefore("))")
        return buildJsonArray {
            // Points split on whitespace. A point with fewer than two numbers is dropped, extra
            // numbers are ignored, and a non-number throws NumberFormatException.
            points.split(",").map { it.trim().split(Regex("\\s+")) }.filter { it.size >= 2 }.forEach { (lng, lat) ->
                add(buildJsonObject {
                    put("lat", lat.toDouble())
                    put("lng", lng.toDouble())
                })
            }
        }.toString()
    }

    inline fun <reified T> convertToDataClass(jsonString: String): T = json.decodeFromString(jsonString)
}
