/*
 * Shows a message's heading, body, and sender with date, all taken from intent extras, in one text
 * view.
 */
package norsaria.driver.mobileapp.ui

import android.os.Bundle
import android.widget.TextView
import norsaria.driver.mobileapp.R
import norsaria.driver.mobileapp.ui.base.BaseActivity

/**
 * Shows a message that a notification brought.
 */
class ReceiveNotifyMessageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        // The extra keys are themselves string resources; a missing extra reads as empty text
        // rather than null.
        val extra = { key: Int -> intent.getStringExtra(getString(key)) ?: "" }
        findViewById<TextView>(R.id.text).text = listOf(
            extra(R.string.key_msg_head),
            extra(R.string.key_msg_body),
            extra(R.string.key_msg_reg_persn) + " " + extra(R.string.key_msg_reg_date)
        ).joinToString("\n\n")
    }
}
