package norsaria.driver.mobileapp.retrofit

import java.util.UUID
import norsaria.driver.mobileapp.model.ApplicationInfo
import norsaria.driver.mobileapp.model.BrandInfo
import norsaria.driver.mobileapp.model.Company
import norsaria.driver.mobileapp.model.EmulatorList
import norsaria.driver.mobileapp.model.LoginInfo
import norsaria.driver.mobileapp.model.SafetyInfo
import norsaria.driver.mobileapp.model.WebAddress
import norsaria.driver.mobileapp.ui.area.model.Area
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The REST API. Each call answers a ResultApi (see ResultApiCallAdapterFactory).
 */
interface RetroApi {
    @GET("driver/login")
    suspend fun driverLogin(
        @Query("userId") userId: String,
        @Query("userType") userType: String,
        @Query("osType") osType: Int,
        @Query("appVersion") appVersion: String,
        @Query("deviceUuid") deviceUuid: UUID,
        @Query("gpsSaveLogYn") gpsSaveLogYn: Int,
        @Query("gpsTransmitInterval") gpsTransmitInterval: Int,
        @Query("token") token: String,
        @Query("deviceModel") deviceModel: String,
        @Query("osVersion") osVersion: String
    ): ResultApi<LoginInfo>

    @GET("app/info")
    suspend fun getApplicationInfo(@Query("appType") appType: Int): ResultApi<ApplicationInfo>

    @GET("company/list")
    suspend fun getCompanyList(
        @Query("apiType") apiType: String = "Company_List",
        @Query("driverId") driverId: String,
        @Query("appType") appType: String = "1"
    ): ResultApi<Company.CompanyList>

    @GET("app/config")
    suspend fun getDriverAppConfig(@Query("appType") appType: String): ResultApi<EmulatorList>

    @GET("driver/area")
    suspend fun getDriverLocateAriaList(@Query("companyId") companyId: String): ResultApi<Area.AreaList>

    @GET("driver/safety")
    suspend fun getDriverSafety(@Query("companyId") companyId: String): ResultApi<SafetyInfo>

    @GET("brand")
    suspend fun getBrandInfo(@Query("brandName") brandName: String): ResultApi<BrandInfo>

    @GET("where")
    suspend fun getWebAddress(@Query("brandName") brandName: String): ResultApi<WebAddress>
}
