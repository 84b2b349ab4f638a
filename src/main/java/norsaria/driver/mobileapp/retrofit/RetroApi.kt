/*
 * Retrofit describes each endpoint here as a GET on a relative path. Every suspend function's
 * arguments are sent as query-string values, and the base URL comes from the client that
 * RetrofitRepository builds around this interface.
 */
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
    /**
     * Login carries the user, the company, the device model and UUID, the emulator and login
     * flags, a token, and the signing certificate with its hash; Intro supplies the last three
     * parts.
     */
    @GET("driver/login")
    suspend fun driverLogin(
        @Query("userId") userId: String,
        @Query("userType") userType: String,
        @Query("companyId") companyId: Int,
        @Query("deviceModel") deviceModel: String,
        @Query("deviceUuid") deviceUuid: UUID,
        @Query("isEmulator") isEmulator: Int,
        @Query("loginFlag") loginFlag: Int,
        @Query("token") token: String,
        @Query("hash") hash: String,
        @Query("cert") cert: String
    ): ResultApi<LoginInfo>

    @GET("app/info")
    suspend fun getApplicationInfo(@Query("appVersion") appVersion: Int): ResultApi<ApplicationInfo>

    /**
     * apiType and appType have defaults, so a caller passes only driverId, and must name it
     * because it follows a defaulted parameter.
     */
    @GET("company/list")
    suspend fun getCompanyList(
        @Query("apiType") apiType: String = "Company_List",
        @Query("driverId") driverId: String,
        @Query("appType") appType: String = "1"
    ): ResultApi<Company.CompanyList>

    /**
     * This call and the next two take the same loginKey as their only argument.
     */
    @GET("app/config")
    suspend fun getDriverAppConfig(@Query("loginKey") loginKey: String): ResultApi<EmulatorList>

    @GET("driver/area")
    suspend fun getDriverLocateAriaList(@Query("loginKey") loginKey: String): ResultApi<Area.AreaList>

    @GET("driver/safety")
    suspend fun getDriverSafety(@Query("loginKey") loginKey: String): ResultApi<SafetyInfo>

    @GET("brand")
    suspend fun getBrandInfo(@Query("brandName") brandName: String): ResultApi<BrandInfo>

    @GET("where")
    suspend fun getWebAddress(@Query("brandName") brandName: String): ResultApi<WebAddress>
}
