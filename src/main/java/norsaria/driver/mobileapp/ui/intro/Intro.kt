/*
 * Launcher that reads the phone number, an ANDROID_ID-based UUID, and the signing certificate with
 * its SHA-256 hash, and passes them to IntroViewModel to log in. It mirrors the view model's
 * version text and loading state in the UI. After a successful login it connects the sync socket
 * and opens MainActivity. View-model events finish the screen, start an update, show messages, set
 * the brand name, offer a company choice or open the safety screen.
 */
package norsaria.driver.mobileapp.ui.intro

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Base64
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import java.security.MessageDigest
import java.util.UUID
import kotlinx.coroutines.launch
import norsaria.driver.mobileapp.R
import norsaria.driver.mobileapp.appmain.AppCore
import norsaria.driver.mobileapp.event.AppEvent
import norsaria.driver.mobileapp.manager.UpdateManager
import norsaria.driver.mobileapp.model.Company
import norsaria.driver.mobileapp.retrofit.ResultApi
import norsaria.driver.mobileapp.ui.main.MainActivity
import norsaria.driver.mobileapp.ui.safety.DriverSafetyActivity

/**
 * The launcher: the version, the brand and the login button; login leads to the main screen.
 */
@AndroidEntryPoint
class Intro : Hilt_Intro() {
    private lateinit var viewModel: IntroViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        viewModel = ViewModelProvider(this)[IntroViewModel::class.java]
        viewModel.setVersionText("BUILD : " + packageManager.getPackageInfo(packageName, 0).versionName)
        val loginButton = findViewById<Button>(R.id.login_button)
        loginButton.setOnClickListener { login() }

        // Each flow gets its own coroutine, since collect suspends until its flow ends.
        lifecycleScope.launch {
            viewModel.appVersion.collect { findViewById<TextView>(R.id.version_text).text = it }
        }
        lifecycleScope.launch {
            // The button is off while a request is loading, so a second tap cannot start another
            // login.
            viewModel.loadingFlow.collect { result ->
                loginButton.isEnabled = result !is ResultApi.Loading
                when (result) {
                    is ResultApi.Success -> onLoginSuccess()
                    is ResultApi.ApiError -> showMessageBox(AppEvent.createMessageBox(msg = result.message))
                    else -> {}
                }
            }
        }
        observeEvents(viewModel)
    }

    private fun login() {
        // The same number fills three view-model fields before the request goes out.
        val number = phoneNumber()
        viewModel.changeMobileNum(number)
        viewModel.changeLocalMobileNum(number)
        viewModel.phoneNumEncode(number)
        // nameUUIDFromBytes gives a name-based (MD5) UUID, so the same ANDROID_ID always gives the
        // same UUID.
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val cert = signingCertificate()
        // Each digest byte becomes two lower-case hex digits, 64 in all; without a certificate,
        // both hash and cert are sent empty.
        val hash = if (cert == null) "" else MessageDigest.getInstance("SHA-256").digest(cert).joinToString("") { "%02x".format(it) }
        viewModel.onClickLogin(
            UUID.nameUUIDFromBytes(androidId.toByteArray()),
            hash,
            if (cert == null) "" else Base64.encodeToString(cert, Base64.NO_WRAP)
        )
    }

    /**
     * Without phone permission the SecurityException is caught; that case, a missing service and a
     * null number all give empty text.
     */
    private fun phoneNumber(): String = try {
        getSystemService(TelephonyManager::class.java)?.line1Number ?: ""
    } catch (e: SecurityException) {
        ""
    }

    @Suppress("DEPRECATION")
    private fun signingCertificate(): ByteArray? =
        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures?.firstOrNull()?.toByteArray()

    /**
     * loginFlagCheck runs first because it fills appDoc.mLoginInfoHttp from the login reply, and
     * the sync address and port are read from it next. Finishing keeps Back from returning here.
     */
    private fun onLoginSuccess() {
        val appCore = AppCore.getInstance()
        viewModel.loginFlagCheck(appCore)
        val login = appCore.appDoc.mLoginInfoHttp
        appCore.syncServer.connect(login.sync_server_ip, login.sync_server_port)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onEvent(event: AppEvent) {
        when (event) {
            is AppEvent.Event -> when (event.code) {
                // Code 99 closes the launcher unless viewModel.isUpdate is set.
                99 -> if (!viewModel.isUpdate) finish()
                1000 -> UpdateManager(this, event.str, event.str2, null)
                1010 -> showMessageBox(AppEvent.createMessageBox(msg = getString(R.string.failed_need_member_join)))
                // A null web address leaves the brand text empty.
                1018 -> findViewById<TextView>(R.id.brand_text).text = AppCore.getInstance().appDoc.mAppWebAddress?.b_name
            }
            is AppEvent.EventList -> if (event.code == 1004) chooseCompany(event.list.filterIsInstance<Company.CompanyItem>())
            is AppEvent.GoSafeActivity ->
                startActivity(Intent(this, DriverSafetyActivity::class.java).putExtra(DriverSafetyActivity.EXTRA_MSG, event.msg))
            else -> super.onEvent(event)
        }
    }

    /**
     * Picking a company stores its id and repeats the whole login for it; dismissing the list does
     * nothing.
     */
    private fun chooseCompany(companies: List<Company.CompanyItem>) {
        AlertDialog.Builder(this)
            .setItems(companies.map { it.company_name }.toTypedArray()) { _, which ->
                viewModel.changeCompanyId(companies[which].company_id)
                login()
            }
            .show()
    }
}
