// Android's host here: starts the app under Robolectric as a device does, against the API and sync
// stand-ins. It launches the launcher activity, presses login and follows each screen and dialog
// that opens, writes a PNG of each under target/screens and prints what each shows.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
//   [-Dstub.data=FILE (the API stand-in's data)] [-Ddevice.phone=NUMBER]
package stubs.device

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import java.io.File
import java.util.concurrent.TimeUnit
import norsaria.driver.mobileapp.R
import norsaria.driver.mobileapp.TestDevice
import norsaria.driver.mobileapp.ui.intro.Intro
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.ApiStubServer
import stubs.server.SyncStubServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {
    private var screen = 0
    private var lastActivity: Activity? = null

    @Test
    fun start() {
        File("target/screens").deleteRecursively()
        ApiStubServer(ApiStubServer.load(System.getProperty("stub.data") ?: "stubs/server/api-data.json")).use {
            SyncStubServer(SyncStubServer.loadOrders()).use { sync -> run(sync) }
        }
    }

    private fun run(sync: SyncStubServer) {
        val app = RuntimeEnvironment.getApplication()
        TestDevice.prepare(System.getProperty("device.phone") ?: "01012345678")

        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val intro = Robolectric.buildActivity(Intro::class.java, launcher).setup().get()
        show(intro)
        println("> press ${intro.getString(R.string.login)}")
        intro.findViewById<Button>(R.id.login_button).performClick()

        val seen = HashSet<Dialog>()
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog.isShowing && seen.add(dialog)) {
                show(dialog.window!!.decorView, dialog.javaClass.simpleName)
                (dialog as? AlertDialog)?.let { answer(it) }
            }
            // Robolectric only records a started activity where Android would create it, so each
            // one is taken from this queue and then built and shown here.
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                val cls = next.component?.className
                if (cls == null) {
                    println("> intent ${next.action} ${next.data} ${next.type ?: ""}")
                    // Android would send an intent with no component to a matching activity, or
                    // fail if none matches; here it is only printed, and a view intent ends the
                    // run.
                    if (next.action == Intent.ACTION_VIEW) return
                } else {
                    open(next)
                }
            }
            if (lastActivity?.javaClass?.simpleName == "MainActivity") {
                // A device keeps running, but this run ends once the main screen is up, after
                // waiting at most 15 seconds for one packet from the app.
                val request = sync.requests.poll(15, TimeUnit.SECONDS)
                println("> the sync stand-in got: ${request ?: "nothing"}")
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(app).nextStartedActivity?.let { open(it) }
                return
            }
            Thread.sleep(50)
        }
    }

    /** Takes the dialog's first choice: a list's first item, else its positive button. */
    private fun answer(dialog: AlertDialog) {
        val list = dialog.listView
        if (list != null && list.adapter != null && list.adapter.count > 0) {
            println("> choose ${list.adapter.getItem(0)}")
            list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        } else {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.takeIf { it.visibility == View.VISIBLE }?.let {
                println("> press ${it.text}")
                it.performClick()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent) =
        show(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get())

    private fun show(activity: Activity) {
        lastActivity = activity
        shadowOf(Looper.getMainLooper()).idle()
        show(activity.window.decorView, activity.javaClass.simpleName)
    }

    private fun show(view: View, name: String) {
        if (view.width == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/${"%02d".format(++screen)}-$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[screen] $name ($file): " + texts(view).joinToString(" | "))
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> listOf()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }
}
