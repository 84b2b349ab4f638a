/*
 * Builds Intro and MainActivity under Robolectric. It checks that Intro shows its view model's
 * build text and the login label, and that MainActivity's viewModel is the instance held for it in
 * the activity's ViewModelProvider.
 */
package norsaria.driver.mobileapp

import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import norsaria.driver.mobileapp.ui.intro.Intro
import norsaria.driver.mobileapp.ui.intro.IntroViewModel
import norsaria.driver.mobileapp.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun introAndMainOpenThroughHilt() {
        val intro = Robolectric.buildActivity(Intro::class.java).setup().get()
        val viewModel = ViewModelProvider(intro)[IntroViewModel::class.java]
        assertEquals("BUILD : 1.0.81", viewModel.appVersion.value)
        assertEquals("BUILD : 1.0.81", intro.findViewById<TextView>(R.id.version_text).text.toString())
        assertEquals(intro.getString(R.string.login), intro.findViewById<Button>(R.id.login_button).text.toString())

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Because assertSame is used, the activity's field must be the very object the provider
        // returns, not a second MainViewModel.
        assertSame(main.viewModel, ViewModelProvider(main)[norsaria.driver.mobileapp.ui.main.MainViewModel::class.java])
        assertNotNull(main.viewModel)
    }
}
