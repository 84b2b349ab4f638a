/*
 * Holds serializable company data, where CompanyList wraps CompanyItem records that each pair a
 * top-level company with one branch.
 */
package norsaria.driver.mobileapp.model

import kotlinx.serialization.Serializable

class Company {
    /**
     * A missing list decodes to an empty list.
     */
    @Serializable
    data class CompanyList(
        val list: ArrayList<CompanyItem> = arrayListOf()
    )

    /**
     * Defaults fill absent fields on decoding, and company_id defaults to -1 rather than 0.
     */
    @Serializable
    data class CompanyItem(
        var company_level_1_id: Int = 0, // 회사 최상위 ID
        var company_level_1_name: String = "", // 회사 명
        var company_id: Int = -1, // 지사 ID
        var company_name: String = "", // 지사명
        var company_num: String = "", // 지사번호
        var share_config_flag: Int = 0,
        var order_click_lock_sec: Int = 0,
        var is_show: Boolean = false
    )

}
