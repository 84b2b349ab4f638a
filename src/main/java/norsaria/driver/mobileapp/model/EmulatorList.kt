/*
 * Serializable list of strings that decodes to an empty list when the field is absent.
 */
package norsaria.driver.mobileapp.model

import kotlinx.serialization.Serializable

@Serializable
data class EmulatorList(
    val list: ArrayList<String> = arrayListOf()
)
