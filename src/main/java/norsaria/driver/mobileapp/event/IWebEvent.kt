/*
 * Declares a Retrofit service in which each suspend function sends one HTTP request and returns
 * the raw Response wrapping a Gson JsonObject, so callers check the status and body themselves.
 * Four generic endpoints share the same four custom headers: the POST ones send a map as form
 * fields and the GET ones send it as query parameters. The other calls cover brand info, Kakao
 * keyword, address and coordinate lookups, route polylines, a map search with position headers,
 * and three posts of a prebuilt RequestBody.
 */
package norsaria.driver.mobileapp.event

import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Paths are relative, so each one resolves against the base URL of the Retrofit instance that
 * creates this interface.
 */
interface IWebEvent {
    /**
     * Retrofit leaves out a header whose argument is null, so any of the four tokens may be null.
     * The map itself must not be null, because Retrofit rejects a null FieldMap when the call is
     * made. Each entry becomes one url-encoded form field.
     */
    @FormUrlEncoded
    @POST("postList.aspx")    // List형태(다수) 내보내기
    suspend fun postList(
            @Header("__ak") ak: String?,
            @Header("__pr") pr: String?,
            @Header("__lk") lk: String?,
            @Header("__et") et: String?,
            @FieldMap groups: Map<String, String>?): Response<JsonObject>

    /**
     * Uses the same headers as postList, but each map entry is appended to the URL as a query
     * parameter, and a null QueryMap is likewise rejected.
     */
    @GET("getList.aspx")    // List형태(다수) 받기
    suspend fun getList(
            @Header("__ak") ak: String?,
            @Header("__pr") pr: String?,
            @Header("__lk") lk: String?,
            @Header("__et") et: String?,
            @QueryMap groups: Map<String, String>?): Response<JsonObject>

    /**
     * Has the same shape as postList and differs only in the server path.
     */
    @FormUrlEncoded
    @POST("postObject.aspx")    //  1개 Object 형태로 저장하기
    suspend fun postObject(
            @Header("__ak") ak: String?,
            @Header("__pr") pr: String?,
            @Header("__lk") lk: String?,
            @Header("__et") et: String?,
            @FieldMap groups: Map<String, String>?): Response<JsonObject>

    /**
     * Is the GET counterpart of postObject and sends the map as query parameters.
     */
    @GET("getObject.aspx")    // 1개 Object 형태로 받기
    suspend fun getObject(
            @Header("__ak") ak: String?,
            @Header("__pr") pr: String?,
            @Header("__lk") lk: String?,
            @Header("__et") et: String?,
            @QueryMap groups: Map<String, String>?): Response<JsonObject>

    /**
     * Sends none of the custom headers, only the query map.
     */
    @GET("brand")
    suspend fun getLoadAppBrandInfo(
            @QueryMap groups: Map<String, String>?
    ): Response<JsonObject>

    /**
     * The annotation attaches the fixed Authorization header to every call, so callers supply only
     * query parameters; the address and coordinate lookups below follow the same pattern.
     */
    @GET("keyword.json")
    @Headers("Authorization: KakaoAK YOUR_API_KEY")
    suspend fun getKakaoKeywordList(
            @QueryMap groups: Map<String, String>?
    ): Response<JsonObject>?

    @GET("address.json")
    @Headers("Authorization: KakaoAK YOUR_API_KEY")
    suspend fun getKakaoAddressList(
        @QueryMap groups: Map<String, String>?
    ): Response<JsonObject>?

    @GET("coord2address.json")
    @Headers("Authorization: KakaoAK YOUR_API_KEY")
    suspend fun getKakaoCoord2AddressObject(
            @QueryMap groups: Map<String, String>?
    ): Response<JsonObject>?

    @POST("routes")
    @Headers("appKey: YOUR_API_KEY")
    suspend fun getPolyLineList(
            @QueryMap groups: Map<String, String>?
    ): Response<JsonObject>?

    @GET("where")
    suspend fun getWebAddress(
            @QueryMap groups: Map<String, String>?
    ): Response<JsonObject>?

    @POST("WebMapSearchAPIV2.aspx")
    suspend fun getMapSearchApi(
            @Header("__ak") ak: String?,
            @Header("__lk") lk: String?,
            @Header("__co") co: String?,
            @Header("__sh") sh: String?,
            @Header("_src") src: String?,
            @Header("__tf") tf: String?,
            @Header("___x") x: String?,
            @Header("___y") y: String?,
            @Body data: RequestBody?): Response<JsonObject>?

    @POST("driver_license.aspx")
    suspend fun savePicture(
            @Header("__ak") ak: String?,
            @Header("__pr") pr: String?,
            @Header("__lk") lk: String?,
            @Body body: RequestBody?): Response<JsonObject>?


    @POST("order_done.aspx")
    suspend fun orderImageSet(
            @Header("__ak") ak: String,
            @Header("__lk") lk: String,
            @Body body: RequestBody): Response<JsonObject>?

    @POST("driver_safety_health.aspx")
    suspend fun safetyImageSet(
            @Header("__ak") ak: String,
            @Header("__lk") lk: String,
            @Body body: RequestBody): Response<JsonObject>?
}
