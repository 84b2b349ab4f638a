/*
 * Helpers: an emulator guess from build properties, Base64 encoding, the order sort choices, float
 * formatting, and the distance between two coordinates.
 */
package norsaria.driver.mobileapp.tsutility

import android.os.Build
import android.util.Base64
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import norsaria.driver.mobileapp.`object`.ObjKeyStringPair
import norsaria.driver.mobileapp.`object`.ObjKeyStringPairList
import norsaria.driver.mobileapp.`object`.ObjLoginInfoHttp

object TsUtil {
    private const val EARTH_RADIUS_M = 6371000.0

    /**
     * True as soon as the fingerprint, model or product matches one of the listed emulator
     * markers.
     */
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.PRODUCT.startsWith("sdk")

    /**
     * Base64.DEFAULT breaks long output into lines and ends it with a newline.
     */
    fun getBase64encode(s: String): String = Base64.encodeToString(s.toByteArray(), Base64.DEFAULT)

    /**
     * The order sort choices: by distance and by time, and by urgency unless the driver sees only
     * the company's own orders.
     */
    fun setDataSortItem(sortList: ObjKeyStringPairList?, driverAppConfigFlag: Int) {
        // A null sortList returns at once; choices are appended to whatever the list already
        // holds.
        val list = sortList?.list ?: return
        list.add(ObjKeyStringPair(1, "거리순"))
        list.add(ObjKeyStringPair(2, "시간순"))
        // A flag with the SHOW_ONLY_JASA_ORDER bit gives keys 1 and 2; a flag of 0 also gives key
        // 5.
        if (driverAppConfigFlag and ObjLoginInfoHttp.DRIVER_APP_CONFIG_FLAG.SHOW_ONLY_JASA_ORDER.value == 0) {
            list.add(ObjKeyStringPair(5, "긴급순"))
        }
    }

    /** 1.0 gives "1", 1.5 gives "1.5". */
    fun formatFloat(f: Float): String =
        if (f == f.toLong().toFloat()) f.toLong().toString() else f.toString()

    /** Metres between two points given as longitude (x) and latitude (y). */
    fun getComparePositionRange(x1: Double, y1: Double, x2: Double, y2: Double): Double {
        // Haversine on a sphere of radius 6,371 km: 0.01 degree of longitude on the equator gives
        // about 1,112 m.
        val lat1 = Math.toRadians(y1)
        val lat2 = Math.toRadians(y2)
        val a = sin((lat2 - lat1) / 2).pow(2) + cos(lat1) * cos(lat2) * sin(Math.toRadians(x2 - x1) / 2).pow(2)
        return 2 * EARTH_RADIUS_M * asin(sqrt(a))
    }
}
