package org.app.batterydukan.ui.main.splash

import app.common.core.network.callback.ApiCallback
import app.common.core.network.repository.RemoteRepository

import androidx.lifecycle.ViewModel

import d.o.j_2

import n.a.a_2

import org.app.batterydukan.ui.model.BaseResponse
import org.app.batterydukan.ui.model.DeviceInfo

import retrofit2.Response

class SplashViewModel(private val remoteRepository: RemoteRepository) : ViewModel(), j_2 {


    /**
     * enqueue returns at once; the outcome is only logged and no state is exposed to the activity.
     */
    fun submitDeviceInfo(accessToken: String, deviceInfo: DeviceInfo) {
        remoteRepository.apiClient.apiService.sendDeviceInfo(accessToken, deviceInfo).enqueue(DeviceInfoCallback(deviceInfo))
    }

    /**
     * A nested class rather than inner, so the callback keeps no reference to the ViewModel, only
     * deviceInfo for the log line.
     */
    class DeviceInfoCallback(private val deviceInfo: DeviceInfo) : ApiCallback<BaseResponse>() {

        override fun onSuccess(response: Response<BaseResponse>, success: Boolean, message: String) {

            // A response with success false is dropped without any log.
            if (success) {
                a_2.d.c("----------------device data submitted successfully -------------".plus(deviceInfo).plus("----------------"))
            }
        }

        override fun onFailure(flag: Boolean, message: String?) {
            a_2.d.c("----------------Error in submitting device info -------------".plus(message).plus("----------------"))
        }


    }


}
