/*
 * Drives the app's notification code under Robolectric. It posts order, message and new-order
 * notifications through ModelNotification, reads them back from the shadow NotificationManager,
 * and follows their content intents into the screens those intents open. The message tap is
 * checked by building ReceiveNotifyMessageActivity from the saved intent. The order tap is checked
 * by building BackgroundRunningActivity twice, first with AppCore's current activity cleared and
 * then set to that message screen, so the steps must run in this order.
 */
package norsaria.driver.mobileapp

import android.app.NotificationManager
import android.widget.TextView
import norsaria.driver.mobileapp.appmain.AppCore
import norsaria.driver.mobileapp.model.ModelNotification
import norsaria.driver.mobileapp.`object`.ObjRecvMsg
import norsaria.driver.mobileapp.ui.ReceiveNotifyMessageActivity
import norsaria.driver.mobileapp.ui.intro.Intro
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app = TestDevice.app
    private val manager = app.getSystemService(NotificationManager::class.java)

    @Test
    fun threeKindsPostAndTheirTapsOpenTheirScreens() {
        // The channel check below expects baecha_sound set to 2 to select the alert_baechadangil2
        // sound.
        app.getSharedPreferences("project_device", 0).edit().putInt("baecha_sound", 2).commit()
        assertNull(ModelNotification(app, 1, "order", "배차", "배차 완료", "강남구", true, 1, 4, false).createNotification())
        // The channel is looked up by an id made of the channel name followed by the sound URI, so
        // a different sound would give a different channel.
        val channel = manager.getNotificationChannel("order" + "android.resource://eatsrun.norsaria.driver.mobileapp/" + R.raw.alert_baechadangil2)
        assertEquals("android.resource://eatsrun.norsaria.driver.mobileapp/" + R.raw.alert_baechadangil2, channel.sound.toString())
        assertNotNull(ModelNotification(app, 2, "service", "운행", "운행 중", "", false, -1, 2, true).createNotification())

        val msg = ObjRecvMsg().apply { nid = 7; head = "공지"; body = "오늘 비가 옵니다."; reg_prsn = "관제"; reg_date = "2026-12-16" }
        ModelNotification(app, 3, "msg", "메시지", msg).createMessageNotification()
        ModelNotification(app, 4, "new", "신규", "신규 오더", "2건", "강남구 역삼동").createOrderNotification()
        val posted = shadowOf(manager).allNotifications
        // Three titles are expected. The id 1 notification is posted although createNotification
        // returned null, and the id 2 one is returned but not posted. The message's title is its
        // reg_prsn, and the new order's title has its count appended in parentheses.
        assertEquals(listOf("배차 완료", "관제", "신규 오더(2건)"), posted.map { it.extras.getString("android.title") })

        // posted[1] is the message notification, and savedIntent is the Intent that its
        // PendingIntent wraps.
        val message = shadowOf(posted[1].contentIntent).savedIntent
        val screen = Robolectric.buildActivity(ReceiveNotifyMessageActivity::class.java, message).setup().get()
        assertEquals("공지\n\n오늘 비가 옵니다.\n\n관제 2026-12-16", screen.findViewById<TextView>(R.id.text).text.toString())

        // With no screen of the app in front, a tap on an order notification starts Intro.
        AppCore.getInstance().appCurrentActivity = null
        val tap = shadowOf(posted[2].contentIntent).savedIntent
        val background = Robolectric.buildActivity(ModelNotification.BackgroundRunningActivity::class.java, tap).setup().get()
        assertEquals(Intro::class.java.name, shadowOf(background).nextStartedActivity.component!!.className)
        assertTrue(background.isFinishing)

        // With the message screen set as the front activity, the same tap starts nothing and only
        // finishes.
        AppCore.getInstance().appCurrentActivity = screen
        val again = Robolectric.buildActivity(ModelNotification.BackgroundRunningActivity::class.java, tap).setup().get()
        assertNull(shadowOf(again).nextStartedActivity)
        assertTrue(again.isFinishing)
    }
}
