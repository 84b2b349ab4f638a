/*
 * Serializable holder of three brand strings, each empty by default.
 */
package norsaria.driver.mobileapp.model

import kotlinx.serialization.Serializable

@Serializable
data class BrandInfo(
    var b_name: String = "",
    var b_tel: String = "",
    var b_copy: String = ""
)
