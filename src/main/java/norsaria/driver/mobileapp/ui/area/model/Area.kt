package norsaria.driver.mobileapp.ui.area.model

import kotlinx.serialization.Serializable

class Area {
    @Serializable
    data class AreaList(
        val list: ArrayList<AreaItem> = arrayListOf()
    )

    /**
     * areaPolygonString is the area as the server gives it ("POLYGON ((lng lat, ...))");
     * areaList holds its points once parsed.
     */
    @Serializable
    data class AreaItem(
        val areaPolygonString: String = "",
        val areaList: List<AreaPolyGonItem> = listOf()
    )

    @Serializable
    data class AreaPolyGonItem(
        val lat: Double,
        val lng: Double
    )
}
