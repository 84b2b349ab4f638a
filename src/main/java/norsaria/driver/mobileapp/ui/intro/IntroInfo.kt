/*
 * Mutable login inputs, each starting at zero or empty text.
 */
package norsaria.driver.mobileapp.ui.intro

class IntroInfo {
    var companyId: Int = 0
    var token: String = ""
    var localMobileNum: String = ""
    var loginFlag: Int = 0
    var mobileNum: String = ""
}
