/*
 * Builds Retrofit clients of RetroApi and adapts their calls so that a decoded body, an HTTP error
 * or a network failure each comes back as a ResultApi value. The web-address client is made at
 * construction and the REST client whenever setRetroApi gets a base URL. Both share one lenient
 * Json and the ResultApiCallAdapterFactory, whose ResultApiCall delegates to Retrofit's own call
 * and rewrites its outcome.
 */
package norsaria.driver.mobileapp.retrofit

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.serialization.json.Json
import norsaria.driver.mobileapp.R
import norsaria.driver.mobileapp.resources.ResourceContextService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Holds the two API clients: the web-address server, whose URL is a setting, and the REST server
 * that the web address names (setRetroApi).
 */
class RetrofitRepository(resourceContextService: ResourceContextService) {
    private val webAddressRetroServer = create(resourceContextService.getString(R.string.web_address_url))
    private lateinit var retroApi: RetroApi

    fun getWebAddressRetroServer(): RetroApi = webAddressRetroServer

    /**
     * Throws UninitializedPropertyAccessException until setRetroApi has run once.
     */
    fun getRetroApi(): RetroApi = retroApi

    /**
     * Each call builds a new client and replaces the old one; a RetroApi fetched earlier keeps its
     * old base URL.
     */
    fun setRetroApi(baseUrl: String) {
        retroApi = create(baseUrl)
    }

    private fun create(baseUrl: String): RetroApi = Retrofit.Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .addCallAdapterFactory(ResultApiCallAdapterFactory())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(RetroApi::class.java)

    companion object {
        // Unknown fields in a reply are skipped, and coerceInputValues turns a null for a
        // non-nullable field that has a default into that default.
        private val json = Json { ignoreUnknownKeys = true; coerceInputValues = true }
    }
}

/**
 * Turns each call into a ResultApi: Success with the decoded body, ApiError with the server's
 * message or the failure's.
 */
class ResultApiCallAdapterFactory : CallAdapter.Factory() {
    /**
     * For a suspend function returning ResultApi<LoginInfo>, Retrofit asks about
     * Call<ResultApi<LoginInfo>>, and the adapter reports LoginInfo as the type to decode. Any
     * other shape gives null, so Retrofit tries its other factories.
     */
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) return null
        val resultType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(resultType) != ResultApi::class.java) return null
        val bodyType = getParameterUpperBound(0, resultType as ParameterizedType)
        return object : CallAdapter<Any, Call<ResultApi<Any>>> {
            override fun responseType(): Type = bodyType
            override fun adapt(call: Call<Any>): Call<ResultApi<Any>> = ResultApiCall(call)
        }
    }

    private class ResultApiCall<T : Any>(private val call: Call<T>) : Call<ResultApi<T>> {
        override fun enqueue(callback: Callback<ResultApi<T>>) {
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    callback.onResponse(this@ResultApiCall, Response.success(toResult(response)))
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    // Network errors, timeouts and decoding failures arrive here and still reach
                    // onResponse, as an ApiError holding the throwable's message, or its toString
                    // when the message is null.
                    callback.onResponse(this@ResultApiCall, Response.success(ResultApi.ApiError(t.message ?: t.toString())))
                }
            })
        }

        private fun toResult(response: Response<T>): ResultApi<T> {
            val body = response.body()
            // A 2xx reply without a body is not a Success; it falls through to ApiError.
            if (response.isSuccessful && body != null) return ResultApi.Success(body)
            val message = try {
                response.errorBody()?.string()
            } catch (e: IOException) {
                null
            }
            // A blank or unreadable error body gives the status line instead, e.g. "404 Not
            // Found".
            return ResultApi.ApiError(if (message.isNullOrBlank()) "${response.code()} ${response.message()}" else message)
        }

        /**
         * Only IOException is caught here; other exceptions from execute reach the caller.
         */
        override fun execute(): Response<ResultApi<T>> = try {
            Response.success(toResult(call.execute()))
        } catch (e: IOException) {
            Response.success(ResultApi.ApiError(e.message ?: e.toString()))
        }

        override fun clone(): Call<ResultApi<T>> = ResultApiCall(call.clone())
        override fun isExecuted(): Boolean = call.isExecuted
        override fun cancel() = call.cancel()
        override fun isCanceled(): Boolean = call.isCanceled
        override fun request(): Request = call.request()
        override fun timeout(): Timeout = call.timeout()
    }
}
