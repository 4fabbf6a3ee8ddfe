/*
 * Builds a single Retrofit instance per ApiClient and exposes the ApiService proxy it generates;
 * every call made through it shares that setup.
 */
package app.common.core.network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit with Gson against the backend at baseUrl (the base_url string setting). Callbacks run
 * on the main thread, where the callers set their LiveData values.
 */
class ApiClient(baseUrl: String) {
    /**
     * Retrofit requires baseUrl to end with a slash; otherwise build throws
     * IllegalArgumentException and the client cannot be created.
     */
    val apiService: ApiService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor(Handler(Looper.getMainLooper())::post)
        .build()
        .create(ApiService::class.java)
}
