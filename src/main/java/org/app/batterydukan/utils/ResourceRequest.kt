/*
 * Ties a Retrofit call to a LiveData so observers see three states; ApiCallback decides which of
 * its two methods a reply reaches.
 */
package org.app.batterydukan.utils

import androidx.lifecycle.MutableLiveData
import app.common.core.network.callback.ApiCallback
import retrofit2.Call
import retrofit2.Response

/**
 * Sends the call: result gets LOADING at once, then SUCCESS with the answer's body or ERROR with
 * its message.
 */
fun <T> Call<T>.enqueueInto(result: MutableLiveData<Resource<T>>) {
    // This is set synchronously through value, so the call must come from the main thread, and
    // observers see LOADING before the request goes out.
    result.value = Resource(Status.LOADING, null, null)
    enqueue(object : ApiCallback<T>() {
        override fun onSuccess(response: Response<T>, status: Boolean, message: String) {
            result.value = Resource(Status.SUCCESS, response.body(), message)
        }

        override fun onError(status: Boolean, message: String?) {
            result.value = Resource(Status.ERROR, null, message)
        }
    })
}
