/*
 * Sets the Robolectric device up as a driver's phone with permissions, a phone number and a last
 * GPS location, and login builds on that setup before opening Intro. await and awaitStarted keep
 * draining the main looper until a probe gives a value or the timeout passes.
 */
package norsaria.driver.mobileapp

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.telephony.TelephonyManager
import android.widget.Button
import norsaria.driver.mobileapp.ui.intro.Intro
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sets the device up as a driver's phone and waits on the app as a person would. */
object TestDevice {
    /**
     * A getter, so each read returns the application of the current Robolectric run.
     */
    val app get() = RuntimeEnvironment.getApplication()

    fun prepare(phone: String = "01012345678") {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number(phone)
        // Afterwards, asking for the GPS provider's last known location returns this point instead
        // of null.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 37.4985; longitude = 127.0275 })
    }

    /** Opens Intro on the given phone and presses login; dialogs shown before are forgotten. */
    fun login(phone: String = "01012345678"): Intro {
        prepare(phone)
        // Clears the dialogs recorded so far, so dialog lookups see only those opened by this
        // login.
        ShadowDialog.reset()
        val intro = Robolectric.buildActivity(Intro::class.java).setup().get()
        intro.findViewById<Button>(R.id.login_button).performClick()
        return intro
    }

    /**
     * Each round idles the main looper, runs probe and sleeps 20 ms, then returns the first
     * non-null result. It returns null once the time is up: with the default 10_000 ms that is at
     * most about 500 rounds.
     */
    fun <T> await(timeoutMs: Long = 10_000, probe: () -> T?): T? {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            probe()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /**
     * nextStartedActivity removes the intent it returns, so each started intent is reported once.
     */
    fun awaitStarted(timeoutMs: Long = 10_000): Intent? = await(timeoutMs) { shadowOf(app).nextStartedActivity }
}
