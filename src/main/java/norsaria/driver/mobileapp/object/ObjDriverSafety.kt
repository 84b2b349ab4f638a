/*
 * Immutable copy of SafetyInfo's four fields. The setDriverSafety extension builds one from a
 * SafetyInfo, and null dates stay null.
 */
package norsaria.driver.mobileapp.`object`

import norsaria.driver.mobileapp.model.SafetyInfo

data class ObjDriverSafety(
    val bikeCheckedAt: String?,
    val ruleCheckedAt: String?,
    val bikeCheckedExpired: Int,
    val ruleCheckedExpired: Int
)

fun SafetyInfo.setDriverSafety(): ObjDriverSafety =
    ObjDriverSafety(bike_checked_at, rule_checked_at, bike_checked_expired, rule_checked_expired)
