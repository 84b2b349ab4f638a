/*
 * Serializable app release details: a version, the open and low-version flags, and download
 * fields.
 */
package norsaria.driver.mobileapp.model

import kotlinx.serialization.Serializable

@Serializable
data class ApplicationInfo(
    var app_version: Int = 0,
    var is_open: Int = 0,
    var is_allow_low_version: Int = 0,
    var down_url: String = "",
    var down_file_name: String = ""
)
