/*
 * A closed set of requests a view model sends to its screen, so a when over AppEvent can cover
 * every case without an else branch.
 */
package norsaria.driver.mobileapp.event

import android.content.Intent
import norsaria.driver.mobileapp.custom.CustomDialogListener

/**
 * What a view model asks its screen to do.
 */
sealed class AppEvent {
    /**
     * A generic event told apart by its code. Its number and text payloads default to zero or
     * empty.
     */
    data class Event(val code: Int, val int: Int = 0, val long: Long = 0L, val str: String = "", val str2: String = "") : AppEvent()
    data class EventList(val code: Int, val list: List<Any>) : AppEvent()
    data class GoSafeActivity(val msg: String = "") : AppEvent()
    data class StartActivity(val intent: Intent, val requestCode: Int, val finish: Boolean) : AppEvent()
    data class MessageBox(
        val title: String,
        val msg: String,
        val cancel: String,
        val center: String,
        val ok: String,
        val listener: CustomDialogListener?
    ) : AppEvent()

    companion object {
        /**
         * Every argument defaults to an empty string or a null listener, so callers name only the
         * parts they set.
         */
        fun createMessageBox(
            title: String = "",
            msg: String = "",
            cancel: String = "",
            center: String = "",
            ok: String = "",
            listener: CustomDialogListener? = null
        ): MessageBox = MessageBox(title, msg, cancel, center, ok, listener)
    }
}
