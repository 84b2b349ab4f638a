package norsaria.driver.mobileapp.ui.safety

import android.os.Bundle
import android.widget.TextView
import norsaria.driver.mobileapp.R
import norsaria.driver.mobileapp.ui.base.BaseActivity

/**
 * The driver safety screen, opened when a check is missing or expired; shows the warning.
 */
class DriverSafetyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        findViewById<TextView>(R.id.text).text = intent.getStringExtra(EXTRA_MSG)
    }

    companion object {
        const val EXTRA_MSG = "msg"
    }
}
