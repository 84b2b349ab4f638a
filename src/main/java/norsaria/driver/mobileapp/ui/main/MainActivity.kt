/*
 * Main screen that registers as AppCore's controller from creation to destruction and shows the
 * driver key and sync address. It answers an assign packet that carries an order by opening the
 * assign screen.
 */
package norsaria.driver.mobileapp.ui.main

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.AndroidEntryPoint
import norsaria.driver.mobileapp.R
import norsaria.driver.mobileapp.appmain.AppCore
import norsaria.driver.mobileapp.event.IAppNotify
import norsaria.driver.mobileapp.`object`.ObjOrder
import norsaria.driver.mobileapp.ui.assign.AssignActivity

/**
 * The main screen: runs auto-assign through its MainViewModel and, as the app's controller, opens
 * the assign screen for an order that auto-assign hands it.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), IAppNotify {
    lateinit var viewModel: MainViewModel
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
        val appCore = AppCore.getInstance()
        appCore.setController(this)
        val login = appCore.appDoc.mLoginInfoHttp
        findViewById<TextView>(R.id.text).text = "driver_key ${login.driver_key}\nsync ${login.sync_server_ip}:${login.sync_server_port}"
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, undoing the setController call in onCreate.
        AppCore.getInstance().setController(null)
        super.onDestroy()
    }

    override fun onAppNotify(type: IAppNotify.APP_NOTIFY, obj: Any?) {
        // Other notification types, and a payload that is not an ObjOrder, are ignored.
        if (type == IAppNotify.APP_NOTIFY.SYNC_SOCKET_ASSIGN_ADD_PACKET && obj is ObjOrder) {
            // The whole order is kept in appDoc; only its id goes in the intent.
            AppCore.getInstance().appDoc.autoAssignOrder = obj
            startActivity(Intent(this, AssignActivity::class.java).putExtra(AssignActivity.EXTRA_ORDER_ID, obj.order_id))
        }
    }
}
