/*
 * Holds five nullable text fields and one integer flag in a data class that kotlinx.serialization
 * can encode and decode.
 */
package norsaria.driver.mobileapp.model

import kotlinx.serialization.Serializable

/**
 * When a key is absent on decode, its field keeps its default: an empty string, or zero for
 * is_dev_mode.
 */
@Serializable
data class WebAddress(
    var b_name: String? = "",               // B_NAME
    var b_tel: String? = "",                // B_TEL
    var b_rest: String? = "",               // B_REST
    var b_copy: String? = "",               // B_COPY
    var b_notify: String? = "",             // B_NOTIFY
    var is_dev_mode :Int = 0
)
