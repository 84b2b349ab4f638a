/*
 * Registers the resumed activity as AppCore's current one and clears it on pause. Collects a view
 * model's events for the activity's lifetime, and turns MessageBox and StartActivity events into a
 * dialog or an activity start.
 */
package norsaria.driver.mobileapp.ui.base

import android.app.AlertDialog
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import norsaria.driver.mobileapp.R
import norsaria.driver.mobileapp.appmain.AppCore
import norsaria.driver.mobileapp.event.AppEvent

/**
 * The app's screens: each keeps AppCore's current screen, shows message boxes and starts the
 * activities that its view model asks for.
 */
open class BaseActivity : ComponentActivity() {
    override fun onResume() {
        super.onResume()
        AppCore.getInstance()?.appCurrentActivity = this
    }

    override fun onPause() {
        super.onPause()
        val appCore = AppCore.getInstance()
        // Clears the entry only while it still names this screen, so any other screen that has
        // registered stays in place.
        if (appCore?.appCurrentActivity === this) appCore.appCurrentActivity = null
    }

    protected fun observeEvents(viewModel: BaseViewModel) {
        // Each call starts another collector, and the channel hands each event to just one
        // collector, so call this once per view model.
        lifecycleScope.launch {
            viewModel.eventFlow.collect { onEvent(it) }
        }
    }

    protected open fun onEvent(event: AppEvent) {
        when (event) {
            is AppEvent.MessageBox -> showMessageBox(event)
            is AppEvent.StartActivity -> {
                @Suppress("DEPRECATION")
                startActivityForResult(event.intent, event.requestCode)
                // With finish set, this screen closes right after starting the next one.
                if (event.finish) finish()
            }
            else -> {}
        }
    }

    protected fun showMessageBox(box: AppEvent.MessageBox) {
        val builder = AlertDialog.Builder(this).setCancelable(false).setMessage(box.msg)
        if (box.title.isNotEmpty()) builder.setTitle(box.title)
        val listener = box.listener
        if (box.cancel.isNotEmpty()) builder.setNegativeButton(box.cancel) { _, _ -> listener?.onCancelClickListener() }
        if (box.center.isNotEmpty()) builder.setNeutralButton(box.center) { _, _ -> listener?.onCenterClickListener() }
        // With no button text at all, a default OK is added, since the box cannot be cancelled.
        // With only cancel or center given, no positive button appears.
        val ok = box.ok.ifEmpty { if (box.cancel.isEmpty() && box.center.isEmpty()) getString(R.string.ok) else "" }
        if (ok.isNotEmpty()) builder.setPositiveButton(ok) { _, _ -> listener?.onOkClickListener() }
        builder.show()
    }
}
