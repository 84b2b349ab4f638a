/*
 * The outcomes an API call can take: data, an error message, loading, or no result.
 */
package norsaria.driver.mobileapp.retrofit

sealed class ResultApi<T> {
    class Success<T>(val data: T) : ResultApi<T>()
    class ApiError<T>(val message: String) : ResultApi<T>()
    class Loading<T> : ResultApi<T>()
    class NullResult<T> : ResultApi<T>()
}
