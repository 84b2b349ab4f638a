/*
 * Result of a procedure: its codes, messages and value, each zero or empty by default.
 */
package norsaria.driver.mobileapp.model

data class ProcedureResult(
    val ret_cd: Int = 0,
    val ret_msg: String = "",
    val msg: String = "",
    val ret_val: Int = 0
)
