/*
 * String key names suited to PreferencesService's getInt and putData. The object holds only the
 * names, not the values or their defaults.
 */
package norsaria.driver.mobileapp.datastore

object PrefDataStore {
    const val COMPANY_SHOP_CONFIG_FLAG = "company_shop_config_flag"
    const val ORDER_MAX_RUNNING_COUNT = "order_max_running_count"
    const val AUTO_DELAY_RUN_SEC = "auto_delay_run_sec"
    const val AUTO_DELAY_DONE_SEC = "auto_delay_done_sec"
    const val AUTO_DELAY_DISTANCE = "auto_delay_distance"
    const val AUTO_MAX_DELAY = "auto_max_delay"
}
