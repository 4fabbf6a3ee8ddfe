/*
 * Sends device details to the server through the repository's API service and only logs the
 * outcome. Nothing is returned to the caller or exposed for observing.
 */
package org.app.batterydukan.ui.main.splash

import app.common.core.network.callback.ApiCallback
import app.common.core.network.repository.RemoteRepository

import androidx.lifecycle.ViewModel

import androidx.lifecycle.LifecycleObserver

import timber.log.Timber

import org.app.batterydukan.ui.model.BaseResponse
import org.app.batterydukan.ui.model.DeviceInfo

import retrofit2.Response

class SplashViewModel(private val remoteRepository: RemoteRepository) : ViewModel(), LifecycleObserver {


    fun submitDeviceInfo(accessToken: String, deviceInfo: DeviceInfo) {
        // enqueue runs the call asynchronously. The callback keeps deviceInfo so the success log
        // can print what was sent.
        remoteRepository.apiClient.apiService.sendDeviceInfo(accessToken, deviceInfo).enqueue(DeviceInfoCallback(deviceInfo))
    }

    class DeviceInfoCallback(private val deviceInfo: DeviceInfo) : ApiCallback<BaseResponse>() {

        override fun onSuccess(response: Response<BaseResponse>, success: Boolean, message: String) {

            // A response with success false logs nothing.
            if (success) {
                Timber.d("----------------device data submitted successfully -------------".plus(deviceInfo).plus("----------------"))
            }
        }

        override fun onError(status: Boolean, message: String?) {
            // A null message is appended as the text "null".
            Timber.d("----------------Error in submitting device info -------------".plus(message).plus("----------------"))
        }


    }


}
