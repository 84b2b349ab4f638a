/*
 * Robolectric tests of auto-assign: a stub sync server supplies orders, MainActivity opens on a
 * logged-in device, and the packets the app sends back are read from sync.requests. Polls with
 * timeouts prove either that one packet arrives or that none follows.
 */
package norsaria.driver.mobileapp

import android.widget.TextView
import java.util.concurrent.TimeUnit
import norsaria.driver.mobileapp.appmain.AppCore
import norsaria.driver.mobileapp.datastore.PrefDataStore
import norsaria.driver.mobileapp.datastore.PreferencesService
import norsaria.driver.mobileapp.model.LoginInfo
import norsaria.driver.mobileapp.`object`.ObjOrder
import norsaria.driver.mobileapp.protocol_sync.ProtocolSyncDriverApp
import norsaria.driver.mobileapp.ui.assign.AssignActivity
import norsaria.driver.mobileapp.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubs.server.ApiStubServer
import stubs.server.SYNC_PORT
import stubs.server.SyncStubServer

@RunWith(RobolectricTestRunner::class)
class AutoAssignTest {
    /** An order about 280 m from the device. */
    private fun order(id: Long, assignStep: Int = 2000, extraFlag: Int = 0) = ObjOrder().apply {
        // The skip test lowers assignStep to 100, below the 276 m that the assign screen shows for
        // this position.
        order_id = id
        dpt_locate_crypt_x = 127.0300
        dpt_locate_crypt_y = 37.5000
        assign_step_data = assignStep
        extra_flag = extraFlag
    }

    /**
     * Pauses, stops and destroys the activity even if the block throws, so onDestroy clears
     * AppCore's controller before the next test.
     */
    private fun <T> ActivityController<MainActivity>.use(block: () -> T): T =
        try { block() } finally { pause().stop().destroy() }

    /**
     * Reduces an OrderRequest to its class, order id, driver key and flag, so one assertEquals
     * compares all four; any other packet throws ClassCastException.
     */
    private fun ProtocolSyncDriverApp.Packet.describe() = (this as ProtocolSyncDriverApp.OrderRequest).let { listOf(javaClass, it.orderId, it.driverKey, it.flag) }

    @Test
    fun typeTwoRequestIsSentOnceAfterLogin() = ApiStubServer().use {
        SyncStubServer(listOf(order(5001))).use { sync ->
            TestDevice.login()
            Robolectric.buildActivity(MainActivity::class.java, TestDevice.awaitStarted()).setup().use {
                // Waits up to 10 s for the request, then expects 2.5 s of silence, which proves it
                // went out once: order 5001, driver 1001, flag 2.
                val request = sync.requests.poll(10, TimeUnit.SECONDS)!!
                assertEquals(listOf(ProtocolSyncDriverApp.PK_DRIVER_BAECHA_REQ::class.java, 5001L, 1001, 2), request.describe())
                assertNull(sync.requests.poll(2500, TimeUnit.MILLISECONDS))
            }
        }
    }

    /** Stores the settings as login does, connects the sync socket and opens the main screen. */
    private fun <T> onMainScreen(shopConfigFlag: Int, orders: List<ObjOrder>, block: (SyncStubServer) -> T): T = SyncStubServer(orders).use { sync ->
        TestDevice.prepare()
        PreferencesService(TestDevice.app).putData(PrefDataStore.COMPANY_SHOP_CONFIG_FLAG, shopConfigFlag)
        val appDoc = AppCore.getInstance().appDoc
        appDoc.mLoginInfoHttp.setLoginInfo(LoginInfo(driver_key = 1001, driver_attend = 1))
        AppCore.getInstance().syncServer.connect("127.0.0.1", SYNC_PORT)
        // Waits until the pool holds every order, so all of them are pooled before MainActivity
        // opens.
        TestDevice.await { appDoc.mAutoAssignOrderPool.list.size.takeIf { it == orders.size } }
        Robolectric.buildActivity(MainActivity::class.java).setup().use { block(sync) }
    }

    /**
     * Shop flag 1 opens AssignActivity for the order, stores the order in appDoc and sends nothing
     * for 1.5 s.
     */
    @Test
    fun typeOneAloneOpensTheAssignScreen() = onMainScreen(1, listOf(order(5002))) { sync ->
        val assign = TestDevice.awaitStarted()!!
        assertEquals(AssignActivity::class.java.name, assign.component!!.className)
        assertEquals(5002L, AppCore.getInstance().appDoc.autoAssignOrder.order_id)
        val screen = Robolectric.buildActivity(AssignActivity::class.java, assign).setup().get()
        assertEquals("#5002\n276m", screen.findViewById<TextView>(R.id.text).text.toString())
        assertNull(sync.requests.poll(1500, TimeUnit.MILLISECONDS))
    }

    /**
     * Shop flag 7 asks to run the order instead: PK_ORDER_RUN_REQ with flag 4.
     */
    @Test
    fun typeThreeAsksToRunTheOrder() = onMainScreen(7, listOf(order(5003))) { sync ->
        assertEquals(listOf(ProtocolSyncDriverApp.PK_ORDER_RUN_REQ::class.java, 5003L, 1001, 4), sync.requests.poll(10, TimeUnit.SECONDS)!!.describe())
    }

    /**
     * With shop flag 3, order 5101 is self-controlled and 5102 is out of range, so the only
     * request names 5103.
     */
    @Test
    fun selfControlAndOutOfRangeOrdersAreSkipped() = onMainScreen(3, listOf(
        order(5101, extraFlag = ObjOrder.EXTRA_FLAG.EXTRA_INFO_FLAG_SELF_CONTROL_CALL.value),
        order(5102, assignStep = 100),
        order(5103)
    )) { sync ->
        assertEquals(5103L, (sync.requests.poll(10, TimeUnit.SECONDS) as ProtocolSyncDriverApp.OrderRequest).orderId)
        assertNull(sync.requests.poll(1500, TimeUnit.MILLISECONDS))
    }
}
