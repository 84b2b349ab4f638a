package norsaria.driver.mobileapp.model

import kotlinx.serialization.Serializable

/**
 * The driver's safety checks: the date of each and whether it has expired (1).
 */
@Serializable
data class SafetyInfo(
    var bike_checked_at: String? = null,
    var rule_checked_at: String? = null,
    var bike_checked_expired: Int = 0,
    var rule_checked_expired: Int = 0
)
