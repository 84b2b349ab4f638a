/*
 * Reads and writes integer settings in the private shared preferences file named driver_app.
 */
package norsaria.driver.mobileapp.datastore

import android.content.Context

/**
 * The app's settings, kept on the device.
 */
class PreferencesService(context: Context) {
    private val preferences = context.getSharedPreferences("driver_app", Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

    /**
     * apply writes to disk asynchronously, but later reads through this object see the value at
     * once.
     */
    fun putData(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }
}
