/*
 * Adapts Retrofit's Callback into two hooks, judging success by HTTP status alone.
 */
package app.common.core.network.callback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A successful response reaches onSuccess with status true; an HTTP error or a failed call reaches
 * onError with status false and the server's or the failure's message.
 */
abstract class ApiCallback<T> : Callback<T> {

    abstract fun onSuccess(response: Response<T>, status: Boolean, message: String)

    abstract fun onError(status: Boolean, message: String?)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            // Any 2xx counts, even one with no body, so onSuccess must allow body() to be null.
            onSuccess(response, true, response.message())
        } else {
            // An error body such as {"message":"Invalid number"} yields Invalid number; a body
            // without that key, or no body, yields HTTP 400 for a 400 response.
            onError(false, response.errorBody()?.string()?.let(::errorMessage) ?: "HTTP ${response.code()}")
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Covers network and conversion failures; the Throwable's message can itself be null.
        onError(false, t.message)
    }

    private fun errorMessage(body: String): String? =
        Regex("\"message\"\\s*:\\s*\"([^\"]*)\"").find(body)?.groupValues?.get(1)
}
