/*
 * Wraps the remote calls of the intro and login steps as cold Flows and keeps session values in a
 * shared IntroInfo. Each network method returns a flow that makes one API call through
 * retrofitRepository and emits its single ResultApi result, and flowOn(Dispatchers.IO) runs that
 * call on the IO dispatcher. Brand info and web address go through getWebAddressRetroServer, and
 * every other call goes through getRetroApi, whose base URL setRetroBaseUrl replaces. The plain
 * getters and setters read and write IntroInfo fields directly, so any holder of the same
 * IntroInfo instance sees those values.
 */
package norsaria.driver.mobileapp.ui.intro

import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import norsaria.driver.mobileapp.model.ApplicationInfo
import norsaria.driver.mobileapp.model.BrandInfo
import norsaria.driver.mobileapp.model.Company
import norsaria.driver.mobileapp.model.EmulatorList
import norsaria.driver.mobileapp.model.LoginInfo
import norsaria.driver.mobileapp.model.SafetyInfo
import norsaria.driver.mobileapp.model.WebAddress
import norsaria.driver.mobileapp.retrofit.ResultApi
import norsaria.driver.mobileapp.retrofit.RetrofitRepository
import norsaria.driver.mobileapp.ui.area.model.Area

class IntroRepository(
    private val retrofitRepository: RetrofitRepository,
    private val info: IntroInfo,
) {
    suspend fun driverLogin(
        webAddress: String,
        userId: String,
        userType: String = "0",
        companyId: Int,
        deviceModel: String,
        deviceUuid: UUID,
        isEmulator: Int,
        loginFlag: Int,
        token: String,
        hash: String,
        cert: String,
    ): Flow<ResultApi<LoginInfo>> {

        // Nothing runs until the flow is collected, and each new collection repeats the request
        // and emits exactly one response. flowOn affects only the upstream block, so the collector
        // still receives the value on its own context.
        return flow {
            // getRetroApi() is called inside the flow block, so the API in effect when collection
            // starts is used, not the one present when driverLogin was called.
            val response = retrofitRepository.getRetroApi().driverLogin(userId = userId, userType = userType, companyId = companyId, deviceModel = deviceModel, deviceUuid = deviceUuid, isEmulator = isEmulator, loginFlag = loginFlag, token = token, hash = hash, cert = cert)
            emit(response)
        }.flowOn(Dispatchers.IO)


    }

    suspend fun getApplicationInfo(
        webAddress: String,
        appVersion: Int
    ): Flow<ResultApi<ApplicationInfo>> {

        return flow {
            val response = retrofitRepository.getRetroApi().getApplicationInfo(appVersion = appVersion)
            emit(response)
        }.flowOn(Dispatchers.IO)
    }

    suspend fun getBrandInfo(
        brandName: String
    ): Flow<ResultApi<BrandInfo>> {

        return flow {
            // This call uses getWebAddressRetroServer rather than getRetroApi, the same accessor
            // as getWebAddress.
            val response = retrofitRepository.getWebAddressRetroServer().getBrandInfo(brandName = brandName)
            emit(response)
        }.flowOn(Dispatchers.IO)
    }

    suspend fun getCallCompanyList(
        webAddress: String,
        loginKey: String
    ): Flow<ResultApi<Company.CompanyList>> {

        return flow {
            // apiType is fixed to "Call_Company_List" and loginKey is sent as driverId, unlike
            // getCompanyList, which sends driverId with appType to the same API method.
            val response = retrofitRepository.getRetroApi().getCompanyList(apiType = "Call_Company_List", driverId = loginKey)
            emit(response)
        }.flowOn(Dispatchers.IO)
    }

    fun setCompanyId(companyId: Int) {
        // Writes straight into the shared IntroInfo, so a later getCompanyId returns this value.
        info.companyId = companyId
    }

    fun getCompanyId(): Int {
        return info.companyId
    }

    suspend fun getCompanyList(
        webAddress: String,
        driverId: String,
        appType: String
    ): Flow<ResultApi<Company.CompanyList>> {

        return flow {
            // The same getCompanyList endpoint as getCallCompanyList, but called with appType and
            // no apiType.
            val response = retrofitRepository.getRetroApi().getCompanyList(driverId = driverId, appType = appType)

            emit(response)
        }.flowOn(Dispatchers.IO)
    }

    suspend fun getDriverAppConfig(
        loginKey: String
    ): Flow<ResultApi<EmulatorList>> {

        return flow {

            val response = retrofitRepository.getRetroApi().getDriverAppConfig(loginKey = loginKey)

            emit(response)
        }.flowOn(Dispatchers.IO)
    }

    suspend fun getDriverLocateAriaList(
        webAddress: String,
        loginKey: String
    ): Flow<ResultApi<Area.AreaList>> {

        return flow {

            val response = retrofitRepository.getRetroApi().getDriverLocateAriaList(loginKey = loginKey)

            emit(response)
        }.flowOn(Dispatchers.IO)
    }

    suspend fun getDriverSafety(
        webAddress: String,
        loginKey: String
    ): Flow<ResultApi<SafetyInfo>> {

        return flow {

            val response = retrofitRepository.getRetroApi().getDriverSafety(loginKey = loginKey)

                emit(response)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Stores the token in IntroInfo. driverLogin does not read it itself, so callers pass it in
     * explicitly.
     */
    fun setFcmToken(token: String) {
        info.token = token
    }

    fun getFcmToken(): String {
        return info.token
    }

    fun getLocalMobileNum(): String {
        return info.localMobileNum
    }

    fun setLocalMobileNum(num: String) {
        info.localMobileNum = num
    }

    fun getLoginFlag(): Int {
        return info.loginFlag
    }

    fun setLoginFlag(loginFlag: Int) {
        info.loginFlag = loginFlag
    }

    fun getMobileNum(): String {
        return info.mobileNum
    }

    fun setMobileNum(num: String) {
        info.mobileNum = num
    }

    suspend fun getWebAddress(
        brandName: String
    ): Flow<ResultApi<WebAddress>> {

        return flow {
            // Like getBrandInfo, this goes to the web-address server keyed by brandName.
            val response = retrofitRepository.getWebAddressRetroServer().getWebAddress(brandName = brandName)
            emit(response)
        }.flowOn(Dispatchers.IO)
    }

    suspend fun setRetroBaseUrl(
        baseUrl: String,
    ) {
        // Every flow above looks up getRetroApi at collection time. A flow that was built before
        // this call but collected after it therefore uses the new base URL.
        retrofitRepository.setRetroApi(baseUrl)
    }
}
