/*
 * Shows the order whose id comes as an intent extra, looked up in the auto-assign pool.
 */
package norsaria.driver.mobileapp.ui.assign

import android.os.Bundle
import android.widget.TextView
import norsaria.driver.mobileapp.R
import norsaria.driver.mobileapp.appmain.AppCore
import norsaria.driver.mobileapp.ui.base.BaseActivity

/**
 * Shows the order that auto-assign offers the driver.
 */
class AssignActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        // A missing extra reads as id 0.
        val orderId = intent.getLongExtra(EXTRA_ORDER_ID, 0L)
        val order = AppCore.getInstance().appDoc.mAutoAssignOrderPool.get(orderId)
        // An id not in the pool shows only "#id"; otherwise the distance is cut to whole metres,
        // so 276.9 gives "276m".
        findViewById<TextView>(R.id.text).text =
            if (order == null) "#$orderId" else "#${order.order_id}\n${order.my_distance.toInt()}m"
    }

    companion object {
        const val EXTRA_ORDER_ID = "order_id"
    }
}
