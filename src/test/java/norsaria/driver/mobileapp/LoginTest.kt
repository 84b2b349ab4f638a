/*
 * Robolectric tests of the login flow against ApiStubServer. Each test serves the stub data, or a
 * copy changed by with, drives login through TestDevice, and waits for the started activity,
 * dialog or toast that should follow. The cases cover the main screen, an update offer with
 * finished and cut-off downloads, putting an update off, refusals with their messages, a company
 * choice, and a Gson-based web event client.
 */
package norsaria.driver.mobileapp

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.google.gson.JsonObject
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject as Data
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import norsaria.driver.mobileapp.appmain.AppCore
import norsaria.driver.mobileapp.datastore.PrefDataStore
import norsaria.driver.mobileapp.datastore.PreferencesService
import norsaria.driver.mobileapp.event.IWebEvent
import norsaria.driver.mobileapp.ui.main.MainActivity
import norsaria.driver.mobileapp.ui.safety.DriverSafetyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.ApiStubServer

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val data = ApiStubServer.load()
    /**
     * app_version 282 makes the stub offer a newer version, which the update tests rely on.
     */
    private val newer = data.with("application", "app_version", JsonPrimitive(282))

    /**
     * Replaces one field of one top-level object: with("application", "is_open", JsonPrimitive(0))
     * copies the data with application.is_open set to 0. A missing key throws
     * NoSuchElementException.
     */
    private fun Data.with(key: String, field: String, value: JsonPrimitive) =
        Data(this + (key to Data(getValue(key).jsonObject + (field to value))))

    /**
     * Fails the test through !! when await gives back null.
     */
    private fun awaitDialog(): AlertDialog = TestDevice.await { ShadowDialog.getLatestDialog() as? AlertDialog }!!

    private fun AlertDialog.message() = findViewById<TextView>(android.R.id.message).text.toString()

    /** Sends each connection the first 10 of 5000 bytes, then drops it. */
    private fun droppingServer() = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).also { server ->
        thread(isDaemon = true) {
            // Port 0 picks a free port; closing the server ends the accept loop with an exception
            // that runCatching absorbs.
            runCatching {
                while (true) server.accept().use { socket ->
                    socket.getInputStream().read(ByteArray(4096))
                    // Content-Length promises 5000 bytes but only 10 follow, so the download is
                    // cut short.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\n0123456789".toByteArray())
                    Thread.sleep(200)
                    // A linger time of 0 makes close send a reset instead of an orderly end of
                    // stream.
                    socket.setSoLinger(true, 0)
                }
            }
        }
    }

    /**
     * One login checks the brand, driver key, shop flag, company list, area polygon and distance
     * choices, and that the launcher finishes.
     */
    @Test
    fun loginReachesTheMainScreen() = ApiStubServer(data).use {
        val intro = TestDevice.login()
        assertEquals(MainActivity::class.java.name, TestDevice.awaitStarted()!!.component!!.className)
        val appDoc = AppCore.getInstance().appDoc
        assertEquals("노르사리아 배달", intro.findViewById<TextView>(R.id.brand_text).text.toString())
        assertEquals(1001, appDoc.mLoginInfoHttp.driver_key)
        assertEquals(3, PreferencesService(intro).getInt(PrefDataStore.COMPANY_SHOP_CONFIG_FLAG, 0))
        assertEquals(listOf("강남콜", "서초콜"), appDoc.mCompanyCallList.list.map { it.company_name })
        // The four corners, closed by the first point again.
        assertEquals(listOf(37.49 to 127.02, 37.49 to 127.05, 37.52 to 127.05, 37.52 to 127.02, 37.49 to 127.02),
            appDoc.mPolyGonList.single().map { it.latitude to it.longitude })
        assertEquals(listOf(0, 1000, 2000, 3000), appDoc.mDlgSelListDistance.list.map { it.key })
        assertTrue(intro.isFinishing)
    }

    @Test
    fun updateDownloadReachesTheInstallerOrShowsTheFailure() {
        // The update is accepted, saved to filesDir and handed to the package installer through a
        // content URI; the saved file must match the stub's.
        ApiStubServer(newer).use {
            val intro = TestDevice.login()
            awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // A download can take time, so the wait is 20 s.
            val install = TestDevice.awaitStarted(20_000)!!
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            assertEquals("content://eatsrun.norsaria.driver.mobileapp.provider/files/driver-update.apk", install.data.toString())
            assertEquals(File("stubs/server/files/driver-update.apk").readText(), File(intro.filesDir, "driver-update.apk").readText())
        }
        // Against the dropping server the download fails: a toast appears and no activity starts.
        droppingServer().use { drop ->
            ApiStubServer(newer.with("application", "down_url", JsonPrimitive("http://127.0.0.1:${drop.localPort}"))).use {
                TestDevice.login()
                awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                assertEquals(TestDevice.app.getString(R.string.auto_update_down_fail), TestDevice.await(20_000) { ShadowToast.getTextOfLatestToast() })
                assertNull(shadowOf(TestDevice.app).nextStartedActivity)
            }
        }
    }

    @Test
    fun updateIsPutOffOnlyWhenTheOldVersionIsAllowed() {
        // With the stub's is_allow_low_version, declining lets a second login tap reach the main
        // screen.
        ApiStubServer(newer).use {
            val intro = TestDevice.login()
            awaitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            // Runs pending main-thread work so the declined dialog is handled before old dialogs
            // are forgotten.
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.reset()
            intro.findViewById<Button>(R.id.login_button).performClick()
            assertEquals(MainActivity::class.java.name, TestDevice.awaitStarted()!!.component!!.className)
        }
        // With is_allow_low_version 0, declining finishes the launcher.
        ApiStubServer(newer.with("application", "is_allow_low_version", JsonPrimitive(0))).use {
            val intro = TestDevice.login()
            awaitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
            assertTrue(TestDevice.await { intro.isFinishing.takeIf { it } } == true)
        }
    }

    @Test
    fun loginStopsWithTheReasonShown() {
        // Without the brands section, login stops at the brand check.
        ApiStubServer(Data(data - "brands")).use {
            TestDevice.login()
            assertEquals("등록되지 않은 브랜드입니다.", awaitDialog().message())
        }
        // A closed application gives the membership message alone, without the bracketed number
        // that an open application adds.
        ApiStubServer(data.with("application", "is_open", JsonPrimitive(0))).use {
            TestDevice.login("01099990000")
            assertEquals(TestDevice.app.getString(R.string.failed_need_member_join), awaitDialog().message())
        }
        ApiStubServer(data).use {
            TestDevice.login("01055556666")
            assertEquals("사용이 정지된 기사입니다.", awaitDialog().message())

            // The check stands on every attempt, not only the first.
            val uncertified = TestDevice.login("01066667777")
            assertEquals(TestDevice.app.getString(R.string.text_driver_certified), awaitDialog().message())
            // Reset so that awaitDialog cannot find the first dialog again.
            ShadowDialog.reset()
            uncertified.findViewById<Button>(R.id.login_button).performClick()
            assertEquals(TestDevice.app.getString(R.string.text_driver_certified), awaitDialog().message())

            // With the application open, an unknown number gets the same message with the number
            // in brackets.
            TestDevice.login("01099990000")
            assertEquals(TestDevice.app.getString(R.string.failed_need_member_join) + "[01099990000]", awaitDialog().message())

            TestDevice.login("01044445555")
            // This driver's safety check opens DriverSafetyActivity with the expiry warning as its
            // extra.
            val safety = TestDevice.awaitStarted()!!
            assertEquals(DriverSafetyActivity::class.java.name, safety.component!!.className)
            assertEquals(TestDevice.app.getString(R.string.driverSafetyBikeCheckedExpiredWarning), safety.getStringExtra(DriverSafetyActivity.EXTRA_MSG))
        }
    }

    /**
     * Two companies bring up a list; item 1 is the second one, and logging in with it leaves one
     * call company.
     */
    @Test
    fun severalCompaniesLetTheDriverChoose() = ApiStubServer(data).use {
        TestDevice.login("01022223333")
        val list = awaitDialog().listView
        assertEquals(listOf("강남지사", "송파지사"), (0 until list.adapter.count).map { list.adapter.getItem(it) })
        list.performItemClick(null, 1, 1)
        assertEquals(MainActivity::class.java.name, TestDevice.awaitStarted()!!.component!!.className)
        assertEquals(listOf("송파콜"), AppCore.getInstance().appDoc.mCompanyCallList.list.map { it.company_name })
    }

    /**
     * Builds its own Gson client for IWebEvent on the web-address URL: getWebAddress names the
     * stub REST base, and for the address search only the path actually requested is checked.
     */
    @Test
    fun webEventServiceReachesItsEndpoints() = ApiStubServer(data).use {
        val service = Retrofit.Builder().baseUrl(TestDevice.app.getString(R.string.web_address_url))
            .addConverterFactory(GsonConverterFactory.create()).build().create(IWebEvent::class.java)
        val body: JsonObject = runBlocking { service.getWebAddress(mapOf("brandName" to "driver")) }!!.body()!!
        assertEquals("http://127.0.0.1:18080/api/", body.get("b_rest").asString)
        val addresses = runBlocking { service.getKakaoAddressList(mapOf("query" to "테헤란로 1")) }!!
        assertEquals("/address.json", addresses.raw().request.url.encodedPath)
    }
}
