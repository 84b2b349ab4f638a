/*
 * Runs a once-per-second auto-assignment loop for the driver app from the moment this ViewModel is
 * created until its scope is cancelled. The loop reads the shop config bit flags and delay
 * settings once, then checks the shared AppCore document on each pass. On each pass it picks the
 * first eligible order from a snapshot of the auto-assign pool. That order is then either handed
 * to the controller as an assign event or, after a computed delay, passed to sendAssignRequest.
 * sendAssignRequest sends a sync socket packet and records requested ids so later passes skip
 * them.
 */
package norsaria.driver.mobileapp.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import norsaria.driver.mobileapp.appmain.AppCore
import norsaria.driver.mobileapp.datastore.PrefDataStore
import norsaria.driver.mobileapp.datastore.PreferencesService
import norsaria.driver.mobileapp.di.DefaultDispatcher
import norsaria.driver.mobileapp.di.IoDispatcher
import norsaria.driver.mobileapp.di.MainDispatcher
import norsaria.driver.mobileapp.event.IAppNotify
import norsaria.driver.mobileapp.model.OrderModel
import norsaria.driver.mobileapp.`object`.ObjLoginInfoHttp
import norsaria.driver.mobileapp.`object`.ObjOrder
import norsaria.driver.mobileapp.protocol_sync.ProtocolSyncDriverApp
import norsaria.driver.mobileapp.resources.ResourceContextService
import norsaria.driver.mobileapp.tsutility.TsUtil
import norsaria.driver.mobileapp.ui.OrderBaechaActivity
import norsaria.driver.mobileapp.ui.assign.AssignActivity

@HiltViewModel
class MainViewModel @Inject constructor(
    private val preferenceService: PreferencesService,
    private val resourceContextService: ResourceContextService,
    @MainDispatcher private val mainContext: CoroutineContext,
    @IoDispatcher private val ioContext: CoroutineContext,
    @DefaultDispatcher private val defaultDispatcher: CoroutineContext,
) : ViewModel() {

    private val _assignOrderState3 = MutableStateFlow(OrderModel.Order())
    val assignOrderState3: StateFlow<OrderModel.Order> = _assignOrderState3.asStateFlow()

    init {
        // Starting here means the loop begins at construction; it runs in viewModelScope, so
        // clearing the ViewModel cancels it at the next delay.
        startAutoAssignLoop()
    }

    private fun startAutoAssignLoop() {
        viewModelScope.launch(defaultContext()) {
            // With the default 0 no bit is set, so the type-1 check fails and the coroutine ends
            // without looping.
            val flag = preferenceService.getInt(PrefDataStore.COMPANY_SHOP_CONFIG_FLAG, 0)
            val checkAutoAssignType1 = (ObjLoginInfoHttp.COMPANY_SHOP_CONFIG_FLAG.IS_USE_RIDER_AUTO_ASSIGN_TYPE_1.value and flag) > 0
            if (!checkAutoAssignType1) return@launch
            
            // AppCore is fetched once here; if it is absent now, this ViewModel never runs the
            // loop.
            val appCore: AppCore = getAppCore() ?: return@launch
            
            val checkAutoAssignType2 = (ObjLoginInfoHttp.COMPANY_SHOP_CONFIG_FLAG.IS_USE_RIDER_AUTO_ASSIGN_TYPE_2.value and flag) > 0
            val checkAutoAssignType3 = (flag and ObjLoginInfoHttp.COMPANY_SHOP_CONFIG_FLAG.IS_USE_RIDER_AUTO_ASSIGN_TYPE_3.value) > 0

            // 환경설정값 얻기
            val orderMaxRunningCount = preferenceService.getInt(PrefDataStore.ORDER_MAX_RUNNING_COUNT, 0)
            // Settings are read once before the loop, so later preference changes are not seen.
            // Second values are turned into milliseconds, e.g. 3 becomes 3000.
            val autoDelayRunMs = preferenceService.getInt(PrefDataStore.AUTO_DELAY_RUN_SEC, 0) * 1000
            val autoDelayDoneMs = preferenceService.getInt(PrefDataStore.AUTO_DELAY_DONE_SEC, 0) * 1000
            val autoDelayDistance = preferenceService.getInt(PrefDataStore.AUTO_DELAY_DISTANCE, 0)
            val autoMaxDelayMs = preferenceService.getInt(PrefDataStore.AUTO_MAX_DELAY, 0) * 1000

            // 초단위로 동작
            while (true) {
                // A pass proceeds only when bit 0x20 of mOption is clear, the sync socket is
                // connected and driver_attend equals 1; otherwise it just waits a second.
                if ((appCore.appDoc.mOption and 0x20) <= 0 && appCore.isSyncConnected() &&
                    1 == appCore.appDoc.mLoginInfoHttp.driver_attend) {
                    // 오토배차 알고리즘 수행
                    val iRideCnt = appCore.appDoc.mRecvOrderPool.getCount(3) +
                                   appCore.appDoc.mRecvOrderPool.getCount(4) +
                                   appCore.appDoc.mRecvOrderPool.getCount(5)

                    // A limit of 0 disables the cap; with a limit of 3 and pool counts 1+1+1, the
                    // sum is 3 and the pass is skipped.
                    if (orderMaxRunningCount > 0 && orderMaxRunningCount <= iRideCnt) {
                        // 최대 운행건수에 도달하면 이번 주기는 건너뛴다
                    } else {
                        // For example, 2 rides with a 3-second run delay give 6000.
                        val runDelayMs = iRideCnt * autoDelayRunMs
                        // Orders counted under state 6 add autoDelayDoneMs each, e.g. 1 order with
                        // 2000 gives 2000.
                        val doneDelayMs = appCore.appDoc.mRecvOrderPool.getCount(6) * autoDelayDoneMs

                        // A copy is iterated so that changes to the pool list during the delay
                        // below do not affect this loop; the order objects themselves are shared,
                        // so my_distance is written onto the pooled orders.
                        val autoAssignOrderPoolTemp = ArrayList(appCore.appDoc.mAutoAssignOrderPool.list)

                        // Without a GPS item the whole pass is skipped.
                        appCore.getGpsItem()?.let { gpsItem ->
                            for (objOrder in autoAssignOrderPoolTemp) {
                                // Orders with the self-control-call extra flag bit are never
                                // auto-assigned here.
                                if ((objOrder.extra_flag and ObjOrder.EXTRA_FLAG.EXTRA_INFO_FLAG_SELF_CONTROL_CALL.value) > 0) {
                                    continue
                                }

                                // 이미 배차요청한 콜인지 확인, true면 이미 요청한 콜
                                val checkOrderIdRequested = getAppCore()?.appDoc?.mAutoRequestAssignOrderPool
                                    ?.contains(objOrder.order_id) ?: false
                                // Ids enter the requested pool only on the type-2 packet path of
                                // sendAssignRequest.
                                if (checkOrderIdRequested) {
                                    continue
                                }

                                // A zero coordinate on either side leaves my_distance at whatever
                                // value it already held.
                                if (gpsItem.longitude != 0.0 && gpsItem.latitude != 0.0) {
                                    if (objOrder.dpt_locate_crypt_x != 0.0 && objOrder.dpt_locate_crypt_y != 0.0) {
                                        objOrder.my_distance = TsUtil.getComparePositionRange(
                                            gpsItem.longitude, gpsItem.latitude,
                                            objOrder.dpt_locate_crypt_x, objOrder.dpt_locate_crypt_y
                                        )
                                    }
                                }

                                // An order is eligible when assign_step_data exceeds my_distance.
                                // The first eligible order ends the pass through the break below,
                                // even when nothing is sent.
                                if (objOrder.assign_step_data > objOrder.my_distance) {
                                    // 배차창이 열려 있지 않으면 자동배차 콜을 비운다.
                                    if (appCore.appDoc.autoAssignOrder != null &&
                                        appCore.appCurrentActivity !is AssignActivity) {
                                        // A leftover autoAssignOrder is dropped when
                                        // AssignActivity is not current, so the check below can
                                        // proceed.
                                        appCore.appDoc.autoAssignOrder = null
                                    }

                                    // 자동배차 콜이 없고 배차창이 열려 있지 않을 때만 처리한다
                                    if (appCore.appDoc.autoAssignOrder == null &&
                                        appCore.appCurrentActivity !is OrderBaechaActivity &&
                                        appCore.appCurrentActivity !is AssignActivity) {

                                        // With type 2 a request is sent after a delay; otherwise
                                        // the order goes to the controller as an assign-add event.
                                        if (checkAutoAssignType2) {
                                            var sumDelayMs = runDelayMs + doneDelayMs
                                            if (autoDelayDistance > 0) {
                                                // Integer division: with a distance of 1500 and a
                                                // step of 500 this adds 3000. Continuing the
                                                // example: 6000 run, 2000 done and 3000 distance sum
                                                // to 11000.
                                                sumDelayMs += (objOrder.my_distance.toInt() / autoDelayDistance) * 1000
                                            }

                                            // 최대 지연시간 제한
                                            if (sumDelayMs > autoMaxDelayMs) {
                                                // With a maximum of 10000 the sum becomes 10000.
                                                // With a maximum of 0, any positive sum is cut to 0
                                                // and the request is sent at once.
                                                sumDelayMs = autoMaxDelayMs
                                            }

                                            // 즉시 실행
                                            if (sumDelayMs <= 0) {
                                                sendAssignRequest(objOrder.order_id, checkAutoAssignType3)
                                                break // 배차요청 부터 전송하도록 break, 한번만 동작
                                            } else {
                                                // 지정 지연시간 후에 실행
                                                delay(sumDelayMs.toLong())
                                                // sendAssignRequest looks the order up again, so an
                                                // order removed from the pool during the wait sends
                                                // nothing.
                                                sendAssignRequest(objOrder.order_id, checkAutoAssignType3)
                                                break // 배차요청 부터 전송하도록 break, 한번만 동작
                                            }
                                        } else {
                                            // The loop does not set autoAssignOrder itself; it
                                            // only passes the order along with the event.
                                            appCore.notifyControllerEvent(
                                                IAppNotify.APP_NOTIFY.SYNC_SOCKET_ASSIGN_ADD_PACKET,
                                                objOrder
                                            )
                                        }
                                    }
                                    break // 배차창을 띄웠던 안띄웠던 break, 한번만 동작
                                }
                            }
                        }
                    }
                }
                // Passes run one second apart, plus any assignment delay taken in the pass.
                delay(1000) // 1초 지연
            }
        }
    }

    /**
     * Sends an assignment packet for an order that is still in the auto-assign pool. With type 3
     * it sends PK_ORDER_RUN_REQ carrying the type-3 bit value. Otherwise it records the id in the
     * requested pool and sends PK_DRIVER_BAECHA_REQ carrying the type-2 bit value.
     */
    private suspend fun sendAssignRequest(orderId: Long, checkAutoAssignType3: Boolean) {
        val appCore = getAppCore() ?: return
        
        // 자동 배차 OrderPool 에서 콜을 얻기
        val order = appCore.appDoc.mAutoAssignOrderPool.get(orderId)
        val orderIdTemp = order?.order_id ?: 0L

        // A missing order or an id of 0 or less sends nothing.
        if (0L < orderIdTemp) {
            if (checkAutoAssignType3) {
                // 배차요청 보내기
                val packet = ProtocolSyncDriverApp.PK_ORDER_RUN_REQ(
                    orderIdTemp,
                    appCore.appDoc.mLoginInfoHttp.driver_key,
                    ObjLoginInfoHttp.COMPANY_SHOP_CONFIG_FLAG.IS_USE_RIDER_AUTO_ASSIGN_TYPE_3.value
                )
                appCore.syncServer.sendPacketToSocketServer(packet)
            } else {
                // 중복 요청 하지 않도록 막기 위해 배차요청 Pool 에 OrderID 추가한다.
                getAppCore()?.appDoc?.mAutoRequestAssignOrderPool?.let { pool ->
                    pool.add(order!!.order_id)
                    // The id is added to the requested pool before the packet is built, so the
                    // next pass already skips this order.
                    val packet = ProtocolSyncDriverApp.PK_DRIVER_BAECHA_REQ(
                        order.order_id,
                        appCore.appDoc.mLoginInfoHttp.driver_key,
                        ObjLoginInfoHttp.COMPANY_SHOP_CONFIG_FLAG.IS_USE_RIDER_AUTO_ASSIGN_TYPE_2.value
                    )
                    appCore.syncServer.sendPacketToSocketServer(packet)
                }
            }
        }
    }

    /**
     * The dispatcher the auto-assign loop is launched on.
     */
    fun defaultContext(): CoroutineContext = defaultDispatcher


    /**
     * The AppCore instance may be null; the loop fetches it again for each requested-pool lookup.
     */
    fun getAppCore(): AppCore? = AppCore.getInstance()

    fun ioContext(): CoroutineContext = ioContext

    fun mainContext(): CoroutineContext = mainContext

}
