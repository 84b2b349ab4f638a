/*
 * Runs the driver login sequence for the intro screen and publishes its outcome as a state flow.
 * onClickLogin drives runLoginFlow, which calls the fetch and check helpers in a fixed order: web
 * address, app version, company choice, driver login, call company list, emulator list, locate
 * areas and driver safety. Each helper returns a ProcedureResult whose ret_cd of 0 stops the
 * sequence. Steps that already succeeded leave a marker (baseUrl, isUpdate, companyId,
 * loginInfo.company_id, isCallCompany), so a repeated click resumes after them. Dialogs and screen
 * changes go out through event(); loginFlagCheck later turns the stored loginInfo into list and
 * flag settings on the app document.
 */
package norsaria.driver.mobileapp.ui.intro

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.naver.maps.geometry.LatLng
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import norsaria.driver.mobileapp.R
import norsaria.driver.mobileapp.appmain.AppCore
import norsaria.driver.mobileapp.custom.CustomDialogListener
import norsaria.driver.mobileapp.datastore.PrefDataStore
import norsaria.driver.mobileapp.datastore.PreferencesService
import norsaria.driver.mobileapp.di.DefaultDispatcher
import norsaria.driver.mobileapp.di.IoDispatcher
import norsaria.driver.mobileapp.di.MainDispatcher
import norsaria.driver.mobileapp.event.AppEvent
import norsaria.driver.mobileapp.model.ApplicationInfo
import norsaria.driver.mobileapp.model.Company
import norsaria.driver.mobileapp.model.EmulatorList
import norsaria.driver.mobileapp.model.LoginInfo
import norsaria.driver.mobileapp.model.ProcedureResult
import norsaria.driver.mobileapp.model.SafetyInfo
import norsaria.driver.mobileapp.model.WebAddress
import norsaria.driver.mobileapp.`object`.ObjAppWebAddress
import norsaria.driver.mobileapp.`object`.ObjCompanyList
import norsaria.driver.mobileapp.`object`.ObjKeyStringPair
import norsaria.driver.mobileapp.`object`.ObjKeyStringPairList
import norsaria.driver.mobileapp.`object`.ObjLoginInfoHttp
import norsaria.driver.mobileapp.`object`.setDriverSafety
import norsaria.driver.mobileapp.resources.ResourceContextService
import norsaria.driver.mobileapp.retrofit.ResultApi
import norsaria.driver.mobileapp.tsutility.TsUtil
import norsaria.driver.mobileapp.tsutility.Utility
import norsaria.driver.mobileapp.ui.area.model.Area
import norsaria.driver.mobileapp.ui.base.BaseViewModel
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

@HiltViewModel
class IntroViewModel @Inject constructor(
    private val resourcesService: ResourceContextService,
    private val repository: IntroRepository,
    private val preferenceService: PreferencesService,
    @MainDispatcher private val mainContext: CoroutineContext,
    @IoDispatcher private val ioContext: CoroutineContext,
    @DefaultDispatcher private val defaultContext: CoroutineContext
): BaseViewModel(
    preferenceService,mainContext, ioContext, defaultContext
) {
    /**
     * Shown version label; holds this literal until setVersionText replaces it.
     */
    val appVersion = MutableStateFlow<String>("BUILD : 1.0.80")
    /**
     * Base64 login key made by phoneNumEncode; selectCompany and performDriverLogin send it, so it
     * stays empty unless an encode ran first.
     */
    private var mobileEncodeNum = ""
    /**
     * Set only by the update dialog's cancel button; once true, runLoginFlow skips the version
     * check and the phone number encoding that follows it.
     */
    var isUpdate = false
        private set
    /**
     * Read and written through the repository on every access, so the value outlives this view
     * model.
     */
    var mobileNum: String
        get() = repository.getMobileNum()
        set(value) = repository.setMobileNum(value)
    var localMobileNum: String
        get() = repository.getLocalMobileNum()
        set(value) = repository.setLocalMobileNum(value)
    /**
     * Becomes true after the call company list loads, so a retried login does not fetch it again.
     */
    private var isCallCompany = false
    var loginFlag: Int
        get() = repository.getLoginFlag()
        set(value) = repository.setLoginFlag(value)
    /**
     * Stored in the repository; a value above 0 makes runLoginFlow skip company selection,
     * including on later launches.
     */
    private var companyId: Int
        get() = repository.getCompanyId()
        set(value) = repository.setCompanyId(value)
    /**
     * Written when the Firebase instance-id task completes, which may be after performDriverLogin
     * has already read it.
     */
    private var fcmToken: String
        get() = repository.getFcmToken()
        set(value) = repository.setFcmToken(value)
    /**
     * REST base URL; empty means fetchWebAddress has not yet succeeded, and it is passed to most
     * repository calls.
     */
    var baseUrl: String = ""
    /**
     * Starts as a default LoginInfo; only a login that passes both checks in performDriverLogin
     * replaces it, and its company_id marks the login step as done.
     */
    var loginInfo = LoginInfo()
    private var isLoginFlagChecked = false
    /**
     * Idle until the first click: Loading while the flow runs, then Success, ApiError or
     * NullResult.
     */
    private val _loadingFlow = MutableStateFlow<ResultApi<ProcedureResult>>(ResultApi.NullResult())
    val loadingFlow = _loadingFlow.asStateFlow()

    // public method
    fun changeLoginFlag(flag: Int) {
        loginFlag = flag
    }
    fun changeCompanyId(id: Int) { companyId = id }
    fun changeMobileNum(num: String) { mobileNum = num }
    fun changeLocalMobileNum(num: String) { localMobileNum = num }

    /**
     * Maps the flow result for the UI: ret_cd 1 gives Success, a failure with ret_msg gives
     * ApiError, and a failure with no message gives NullResult, which is what steps that hand off
     * to a dialog or another screen produce.
     */
    fun onClickLogin(deviceUniqueId: UUID, hash: String, cert: String) {
        viewModelScope.launch(ioContext) {
            _loadingFlow.value = ResultApi.Loading()
            val result = runLoginFlow(deviceUniqueId, hash, cert)
            _loadingFlow.value = if (result.ret_cd == 1) {
                ResultApi.Success(result)
            } else if (result.ret_msg.isNotEmpty()) {
                ResultApi.ApiError(result.ret_msg)
            } else {
                ResultApi.NullResult()
            }
        }
    }

    /**
     * Each block returns early through return@async on the first ret_cd of 0; the caller suspends
     * on await until the whole sequence ends or the view model scope is cancelled.
     */
    private suspend fun runLoginFlow(deviceUniqueId: UUID, hash: String, cert: String): ProcedureResult {
        return viewModelScope.async(ioContext) {
            if (baseUrl.isEmpty()) {
                val result = fetchWebAddress()
                if (result.ret_cd == 0) return@async result
            }

            // Not awaited; the token arrives later through onFcmTokenComplete.
            requestFcmToken()

            var nNextState = 0

            if (!isUpdate) {
                val result = checkAppVersion()
                if (result.ret_cd == 0) return@async result
                // is_open from the version check; 0 triggers the phone number encoding and changes
                // the message selectCompany shows when the company list is empty.
                nNextState = result.ret_val.toInt()

                if (nNextState == 0 && localMobileNum.isNotBlank()) {
                    phoneNumEncode(localMobileNum)
                }
            }

            if (companyId <= 0) {
                // A result of 0 means selectCompany already raised an event, so the flow ends
                // without a message; -1 means the list request itself failed.
                companyId = selectCompany(nNextState)
                if (companyId == 0) return@async ProcedureResult(ret_cd = 0)
                if (companyId < 0) {
                    return@async ProcedureResult(ret_cd = 0, ret_msg = resourcesService.getString(R.string.fail_get_company))
                }
            }

            if (loginInfo.company_id <= 0) {
                val result = performDriverLogin(deviceUniqueId, hash, cert)
                if (result.ret_cd == 0) return@async result

                // companyId can still be 0 here only when a previously stored login is being
                // reused without a prior selection.
                if (companyId <= 0) {
                    return@async ProcedureResult(ret_cd = 0)
                }
            }

            val appCore = AppCore.getInstance()

            // Only the call company and locate area steps are gated by their own results here; the
            // emulator list result is not checked, so a failure there does not stop the login.
            if (!isCallCompany) {
                val result = fetchCallCompanyList(appCore)
                if (result.ret_cd == 0) return@async result
            }

            if (appCore?.appDoc?.mEmulatorList == null) {
                fetchEmulatorList(appCore)
            }

            // The infix and binds tighter than the comparison, so this tests whether the
            // LOCATE_AREA_SETUP bit is set in driver_config_flag.
            if (loginInfo.driver_config_flag and ObjLoginInfoHttp.DRIVER_CONFIG_FLAG.LOCATE_AREA_SETUP.value > 0) {
                val result = fetchLocateAreas(appCore)
                if (result.ret_cd == 0) return@async result
            }

            // Runs the safety check only when the DISABLE_COMPANY_LEVEL_1_DRIVER_SAFETY_AND_HEALTH
            // bit is clear.
            if (loginInfo.company_level_1_config_extend_flag and ObjLoginInfoHttp.DISABLE_COMPANY_LEVEL_1_DRIVER_SAFETY_AND_HEALTH <= 0) {
                val result = checkDriverSafety(appCore)
                if (result.ret_cd == 0) return@async result
            }

            return@async ProcedureResult(ret_cd = 1, msg = "success")
        }.await()
    }

    /**
     * single() expects exactly one emission from the repository flow; anything other than Success
     * or ApiError falls through to the fail_get_company_list message.
     */
    private suspend fun fetchCallCompanyList(appCore: AppCore): ProcedureResult = withContext(ioContext) {
        val apiResult = repository.getCallCompanyList(baseUrl, loginInfo.login_key).single()
        if (apiResult is ResultApi.Success) {
            appCore.appDoc?.mCompanyCallList = ObjCompanyList()
                .setCompanyList(apiResult.data as Company.CompanyList)
            isCallCompany = true
            return@withContext ProcedureResult(ret_cd = 1, msg = "callCompany")
        } else if (apiResult is ResultApi.ApiError) {
            return@withContext ProcedureResult(ret_cd = 0, ret_msg = apiResult.message)
        }
        return@withContext ProcedureResult(ret_cd = 0, ret_msg = resourcesService.getString(R.string.fail_get_company_list))
    }

    /**
     * Returns a company id when exactly one is listed, 0 when the user must act (empty list or a
     * choice among several, both sent as events), and -1 when the request does not succeed. For
     * example, a list of three companies sends EventList(1004) carrying the list and returns 0.
     */
    private suspend fun selectCompany(value: Int): Int = withContext(ioContext) {
        val apiResult =
            repository.getCompanyList(baseUrl, mobileEncodeNum, "1").single()
        if (apiResult is ResultApi.Success) {
            val companyList = apiResult.data as Company.CompanyList
            if (companyList.list.isEmpty()) {
                // value is nNextState from the version check; only 0 leads to Event(1010),
                // anything else shows the membership message with the stored mobileNum appended in
                // brackets.
                if (value == 0) {
                    event(AppEvent.Event(1010))
                } else {
                    event(AppEvent.createMessageBox(msg = resourcesService.getString(R.string.failed_need_member_join) + "[" + mobileNum + "]"))
                }
                return@withContext 0
            } else if (companyList.list.size == 1) {
                return@withContext companyList.list.first().company_id
            } else {
                event(AppEvent.EventList(1004, companyList.list))
                return@withContext 0
            }
        }
        return@withContext -1
    }

    /**
     * Turns each area's geography polygon string into a list of map points and replaces
     * mPolyGonList with the result, one point list per area in server order.
     */
    private suspend fun fetchLocateAreas(appCore: AppCore): ProcedureResult = withContext(ioContext) {
        val apiResult = repository.getDriverLocateAriaList(baseUrl, loginInfo.login_key).single()
        if (apiResult is ResultApi.Success) {
            val list = ArrayList<ArrayList<LatLng>>()
            (apiResult.data as Area.AreaList).list.forEach { area ->
                val resultString = Utility.getJsonStringFromGeographyPolygonString(area.areaPolygonString)
                val areaModel = Utility.convertToDataClass<List<Area.AreaPolyGonItem>>(resultString)
                val item = area.copy(areaList = areaModel)
                val areaList = ArrayList<LatLng>()
                // An area with no points still adds an empty list, so list positions keep matching
                // the area order.
                if (item.areaList.isNotEmpty()) {
                    item.areaList.forEach { areaItem ->
                        areaList.add(LatLng(areaItem.lat, areaItem.lng))
                    }

                    // close the polygon with its first point
                    val firstItem = item.areaList.firstOrNull()
                    // Repeating the first point closes the ring: points A, B, C become A, B, C, A.
                    firstItem?.let {
                        areaList.add(LatLng(it.lat, it.lng))
                    }
                }
                list.add(areaList)
            }

            appCore.appDoc?.let {
                it.mPolyGonList = list
            }
            return@withContext ProcedureResult(ret_cd = 1, msg = "area")
        } else if (apiResult is ResultApi.ApiError) {
            return@withContext ProcedureResult(ret_cd = 0, ret_msg = apiResult.message)
        }
        return@withContext ProcedureResult(ret_cd = 0, ret_msg = resourcesService.getString(R.string.fail_get_locate_area))
    }

    /**
     * Stores the safety info on the app document before deciding, so the safety screen can read it
     * in every branch.
     */
    private suspend fun checkDriverSafety(appCore: AppCore): ProcedureResult = withContext(ioContext) {
        val apiResult = repository.getDriverSafety(baseUrl, loginInfo.login_key).single()
        if (apiResult is ResultApi.Success) {
            val driverSafetyInfo = (apiResult.data as SafetyInfo).setDriverSafety()
            appCore.appDoc?.mDriverSafetyInfo = driverSafetyInfo

            // When neither check has ever been recorded, the safety screen opens without a
            // warning; otherwise an expired bike check is reported before an expired rule check.
            // All three branches return ret_cd 0 with no ret_msg, which onClickLogin turns into
            // NullResult.
            if (driverSafetyInfo.bikeCheckedAt.isNullOrBlank() && driverSafetyInfo.ruleCheckedAt.isNullOrBlank()) {
                event(AppEvent.GoSafeActivity())
                return@withContext ProcedureResult(ret_cd = 0, msg = "safety")
            } else if (1 == driverSafetyInfo.bikeCheckedExpired) {
                event(AppEvent.GoSafeActivity(resourcesService.getString(R.string.driverSafetyBikeCheckedExpiredWarning)))
                return@withContext ProcedureResult(ret_cd = 0, msg = "safety")
            } else if (1 == driverSafetyInfo.ruleCheckedExpired) {
                event(AppEvent.GoSafeActivity(resourcesService.getString(R.string.driverSafetyRuleCheckedExpiredWarning)))
                return@withContext ProcedureResult(ret_cd = 0, msg = "safety")
            }

            return@withContext ProcedureResult(ret_cd = 1, msg = "safety")
        } else if (apiResult is ResultApi.ApiError) {
            return@withContext ProcedureResult(ret_cd = 0, ret_msg = apiResult.message)
        }
        return@withContext ProcedureResult(ret_cd = 0, ret_msg = resourcesService.getString(R.string.fail_get_safety))
    }

    /**
     * Called only while mEmulatorList is null, so an unsuccessful fetch is tried again on the next
     * login attempt; a result that is neither Success nor ApiError still counts as ret_cd 1.
     */
    private suspend fun fetchEmulatorList(appCore: AppCore): ProcedureResult = withContext(ioContext) {
        val apiResult = repository.getDriverAppConfig(loginInfo.login_key).single()
        if (apiResult is ResultApi.Success) {
            appCore.appDoc?.mEmulatorList = (apiResult.data as EmulatorList).list
            return@withContext ProcedureResult(ret_cd = 1, msg = "emulator")
        } else if (apiResult is ResultApi.ApiError) {
            return@withContext ProcedureResult(ret_cd = 0, ret_msg = apiResult.message)
        }
        return@withContext ProcedureResult(ret_cd = 1)
    }

    fun setVersionText(version: String) {
        appVersion.value = version
    }

    private fun requestFcmToken() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task: Task<InstanceIdResult> -> onFcmTokenComplete(task) }
    }

    private fun onFcmTokenComplete(
        task: Task<InstanceIdResult>
    ) {
        // A failed task stores an empty token.
        val token = if (!task.isSuccessful) "" else task.result.token
        fcmToken = token
    }

    /**
     * Shows the update prompt; the OK button either opens the download URL in a viewer or asks for
     * an in-app download.
     */
    private fun showAppUpdateDialog(b: ApplicationInfo) {
        val title = resourcesService.getString(R.string.app_update)
        val msg = resourcesService.getString(R.string.app_update_msg)

        // When a lower version is allowed, the cancel button reads as "next" instead of "cancel",
        // and "next" lets the following attempts skip the version check. Both labels send Event(99).
        val cancel = if (b.is_allow_low_version > 0) {
            resourcesService.getString(R.string.app_update_next)
        } else {
            resourcesService.getString(R.string.cancel)
        }
        val ok = resourcesService.getString(R.string.ok)
        val messageBox = AppEvent.createMessageBox(title, msg, cancel, ok = ok, listener = object : CustomDialogListener {
            override fun onCancelClickListener() {
                isUpdate = b.is_allow_low_version > 0
                event(AppEvent.Event(99))
            }

            override fun onCenterClickListener() {}
            override fun onOkClickListener() {
                val downUrl = b.down_url
                val fileName = b.down_file_name
                if (
                    downUrl.indexOf("market://") == 0 ||
                    (downUrl.indexOf("http") == 0 && fileName.isBlank())
                ) {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(b.down_url)
                    event(AppEvent.StartActivity(i, 0, false))
                } else {
                    event(AppEvent.Event(1000, 0, 0L, downUrl, fileName))
                }
            }
        })
        event(messageBox)
    }

    /**
     * Sends 281 to the server and compares the returned app_version with the same number; a higher
     * version shows the update dialog and ends the flow with no message, so the UI receives
     * NullResult.
     */
    private suspend fun checkAppVersion(): ProcedureResult = withContext(ioContext) {
        val apiResult =
            repository.getApplicationInfo(baseUrl, 281).single()
        if (apiResult is ResultApi.Success) {
            val info = apiResult.data as ApplicationInfo
            if (info.app_version > 281) {
                showAppUpdateDialog(info)
                return@withContext ProcedureResult(ret_cd = 0)
            }
            // ret_val carries is_open, which runLoginFlow reads as the next state.
            return@withContext ProcedureResult(ret_cd = 1, ret_val = info.is_open)
        } else if (apiResult is ResultApi.ApiError) {
            return@withContext ProcedureResult(ret_cd = 0, ret_msg = apiResult.message)
        }
        return@withContext ProcedureResult(ret_cd = 0, ret_msg = resourcesService.getString(R.string.fail_get_app_info))
    }

    /**
     * Sends the encoded number, company id, device model, emulator flag, login flag, FCM token,
     * hash and cert. firstOrNull is used here, so an empty flow ends at the fail_get_login
     * message.
     */
    private suspend fun performDriverLogin(deviceUniqueId: UUID, hash: String, cert: String): ProcedureResult = withContext(ioContext) {
        val model = Build.MODEL
        val isEmulator = if (TsUtil.isEmulator()) 1 else 0
        val apiResult = repository.driverLogin(
            baseUrl, mobileEncodeNum, "1",
            companyId, model, deviceUniqueId,
            isEmulator, loginFlag, fcmToken,
            hash, cert
        ).firstOrNull()
        if (apiResult is ResultApi.Success) {
            val loginInfo = apiResult.data as LoginInfo

            // These preferences are written before the login key and real-name checks, so a
            // rejected login still updates them.
            preferenceService.putData(PrefDataStore.COMPANY_SHOP_CONFIG_FLAG, loginInfo.company_shop_config_flag)
            preferenceService.putData(PrefDataStore.ORDER_MAX_RUNNING_COUNT, loginInfo.order_max_running_count)
            preferenceService.putData(PrefDataStore.AUTO_DELAY_RUN_SEC, loginInfo.autoDelayRun)
            preferenceService.putData(PrefDataStore.AUTO_DELAY_DONE_SEC, loginInfo.autoDelayDone)
            preferenceService.putData(PrefDataStore.AUTO_DELAY_DISTANCE, loginInfo.autoDelayDistance)
            preferenceService.putData(PrefDataStore.AUTO_MAX_DELAY, loginInfo.autoMaxDelay)
            // A blank login key means the server refused the login, and its result_msg becomes the
            // error; a clear IS_DRIVER_REAL_NAME_CHECK bit fails with the certification message.
            if (loginInfo.login_key.isBlank()) {
                return@withContext ProcedureResult(ret_cd = 0, ret_msg = loginInfo.result_msg, msg = "driverLogin1")
            } else if (loginInfo.driver_config_flag and ObjLoginInfoHttp.DRIVER_CONFIG_FLAG.IS_DRIVER_REAL_NAME_CHECK.value <= 0) {
                return@withContext ProcedureResult(ret_cd = 0, ret_msg = resourcesService.getString(R.string.text_driver_certified), msg = "driverLogin2")
            }
            // Kept only once both checks pass, since a kept company_id skips this step next time.
            this@IntroViewModel.loginInfo = loginInfo
            return@withContext ProcedureResult(ret_cd = 1)
        } else if (apiResult is ResultApi.ApiError) {
            return@withContext ProcedureResult(ret_cd = 0, ret_msg = apiResult.message)
        }
        return@withContext ProcedureResult(ret_cd = 0, ret_msg = resourcesService.getString(R.string.fail_get_login))
    }

    // Returns the digit-substituted number; the Base64 of the original number becomes the login encode key.
    fun phoneNumEncode(mobileNum: String): String {
        // Each digit from 0 to 8 becomes a letter from k to s, so 0105 becomes klkp.
        val scrambledNumber = mobileNum
            .replace("0", "k")
            .replace("1", "l")
            .replace("2", "m")
            .replace("3", "n")
            .replace("4", "o")
            .replace("5", "p")
            .replace("6", "q")
            .replace("7", "r")
            .replace("8", "s")
        mobileEncodeNum = TsUtil.getBase64encode(mobileNum)
        // Spaces and line breaks are removed from the Base64 text, since some encoders wrap their
        // output.
        mobileEncodeNum = mobileEncodeNum.replace(" ", "").replace("\n", "")
        AppCore.getInstance().appDoc?.setLoginEncodeKey(mobileEncodeNum)
        return scrambledNumber
    }

    /**
     * A null appKey ends with ret_cd 0 and no message. On success the server's address fields are
     * copied into a new ObjAppWebAddress on the app document, and b_rest becomes both the Retrofit
     * base URL and baseUrl.
     */
    private suspend fun fetchWebAddress(): ProcedureResult = withContext(ioContext) {
        val versionKey = AppCore.getInstance().appKey
        if (versionKey == null) return@withContext ProcedureResult(ret_cd = 0)
        val apiResult = repository.getWebAddress(versionKey).single()
        if (apiResult is ResultApi.Success) {
            val address = apiResult.data as WebAddress
            val urlAddress = ObjAppWebAddress()
            urlAddress.b_name = address.b_name
            urlAddress.b_rest = address.b_rest
            urlAddress.b_copy = address.b_copy
            urlAddress.b_notify = address.b_notify
            urlAddress.is_dev_mode = address.is_dev_mode
            AppCore.getInstance().appDoc?.mAppWebAddress = urlAddress
            // When b_rest is null or empty, baseUrl stays empty, the step fails and the next
            // attempt fetches the address again.
            address.b_rest?.takeIf { it.isNotEmpty() }?.let {
                repository.setRetroBaseUrl(it)
                baseUrl = it
            }
            // Sent after a successful response whether or not baseUrl was set.
            event(AppEvent.Event(1018))
            if (baseUrl.isEmpty()) return@withContext ProcedureResult(ret_cd = 0, ret_msg = resourcesService.getString(R.string.fail_get_address))
            return@withContext ProcedureResult(ret_cd = 1)
        } else if (apiResult is ResultApi.ApiError) {
            return@withContext ProcedureResult(ret_cd = 0, ret_msg = apiResult.message)
        }
        return@withContext ProcedureResult(ret_cd = 0, ret_msg = resourcesService.getString(R.string.fail_get_address))
    }

    /**
     * Must run after a successful login, since every value comes from loginInfo; it ends by
     * storing the login key and an ObjLoginInfoHttp built from loginInfo on the app document. If
     * appDoc is null, nothing changes.
     */
    fun loginFlagCheck(appCore: AppCore) {
        val appDoc = appCore.appDoc ?: return
        val driverAppConfigFlag = loginInfo.company_driver_app_config_flag
        // 정렬순서 지정
        appDoc.mDlgSelListOrderSorting?.list?.clear()
        appDoc.setDriverAppFlag(driverAppConfigFlag)
        // With limit_new_order above 0 the cleared sorting list gets a single entry with key 5;
        // otherwise TsUtil fills it from the app config flag.
        if (loginInfo.limit_new_order > 0) {
            appDoc.mDlgSelListOrderSorting?.list?.add(ObjKeyStringPair(5, "긴급순"))
        } else {
            // 정렬 순서
            TsUtil.setDataSortItem(appDoc.mDlgSelListOrderSorting, driverAppConfigFlag)
        }

        // 오더 노출옵션(배차/풀 설정)
        if (ObjLoginInfoHttp.DRIVER_APP_CONFIG_FLAG.SHOW_ONLY_JASA_ORDER.value and driverAppConfigFlag > 0) {
            // 배차오더 만
            appDoc.mOrderShowOrderType = 1
        } else if (driverAppConfigFlag and ObjLoginInfoHttp.DRIVER_APP_CONFIG_FLAG.SHOW_ONLY_VIEW_ALL_ORDERS.value > 0) {
            // 전체 오더
            appDoc.mOrderShowOrderType = 0
        }

        // 오더필터 거리설정
        var minDistance = loginInfo.o_min_distance
        // Distances are used as metres: a key of 1500 gets a label built from 1.5 and km.
        val maxDistance = loginInfo.o_max_distance
        val diffDistance = loginInfo.o_diff_distance
        // Replaced with a new list on every call, while the sorting list is cleared in place and
        // stays null if it was null.
        appDoc.mDlgSelListDistance = ObjKeyStringPairList()
        // With no usable maximum (0 or less) or a minimum above the maximum, a fixed set of ten
        // entries from 0 to 10000 is offered.
        if (maxDistance <= 0 || minDistance > maxDistance) {
            appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(0, "전체"))
            appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(500, "0.5km"))
            appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(1000, "1km"))
            appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(1500, "1.5km"))
            appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(2000, "2km"))
            appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(2500, "2.5km"))
            appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(3000, "3km"))
            appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(4000, "4km"))
            appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(5000, "5km"))
            appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(10000, "10km"))
        } else if (diffDistance <= 0) {
            // Without a step size only the maximum is offered, for example one entry of 2500 with
            // a label from 2.5.
            appDoc.mDlgSelListDistance?.list?.add(
                ObjKeyStringPair(
                    maxDistance,
                    TsUtil.formatFloat((maxDistance.toFloat() / 1000.0).toFloat()).toString() + "km"
                )
            )
        } else {
            // Stepping from the minimum adds one entry per step up to and including the maximum:
            // min 0, max 3000 and diff 1000 give the key-0 entry plus 1000, 2000 and 3000, since
            // the step at 0 is skipped by the check below.
            appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(0, "전체"))
            while (minDistance <= maxDistance) {
                if (minDistance > 0) {
                    appDoc.mDlgSelListDistance?.list?.add(ObjKeyStringPair(minDistance, TsUtil.formatFloat((minDistance.toFloat() / 1000.0).toFloat()).toString() + "km"))
                }
                minDistance += diffDistance
            }
        }
        isLoginFlagChecked = true
        appDoc.setLoginKey(loginInfo.login_key)
        appDoc.mLoginInfoHttp = ObjLoginInfoHttp().setLoginInfo(loginInfo)
    }
}
