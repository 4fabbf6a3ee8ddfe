/*
 * Issues the home screen's network requests through RemoteRepository and publishes each outcome as
 * a Resource on its own MutableLiveData for the UI to observe. Most fetch methods set LOADING
 * first, enqueue the call, and in the callback set SUCCESS with the response body or ERROR with
 * the message. checkForceUpdate skips the LOADING step. preferenceHelper supplies the
 * authorization token and user id, so it must be assigned before any fetch other than
 * checkForceUpdate is called.
 */
package org.app.batterydukan.ui.main.home

import app.common.core.network.callback.ApiCallback
import app.common.core.network.repository.RemoteRepository
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.LifecycleObserver
import org.app.batterydukan.ui.model.CreatePostResponse
import org.app.batterydukan.ui.model.ForceUpdateResponse
import org.app.batterydukan.ui.model.GroupIdList
import org.app.batterydukan.ui.model.ProductResultResponse
import org.app.batterydukan.ui.model.ProductType
import org.app.batterydukan.ui.model.SearchProductRequest
import org.app.batterydukan.ui.model.UserPersonalizeResponse
import org.app.batterydukan.ui.model.UserProfileResponse
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.Resource
import org.app.batterydukan.utils.Status
import retrofit2.Response
import timber.log.Timber

class HomeViewModel(private val remoteRepository: RemoteRepository) : ViewModel(), LifecycleObserver {
    /**
     * Each LiveData holds only the latest Resource. A second call of the same fetch overwrites the
     * first call's state, and when replies arrive out of order, whichever came last remains.
     */
    val userProfileLiveData = MutableLiveData<Resource<UserProfileResponse>>()
    val userPersonalizeLiveData = MutableLiveData<Resource<UserPersonalizeResponse>>()
    val forceUpdateLiveData = MutableLiveData<Resource<ForceUpdateResponse>>()
    val productResultLiveData = MutableLiveData<Resource<ProductResultResponse>>()
    val productTypeLiveData = MutableLiveData<List<ProductType>>()
    val createPostLiveData = MutableLiveData<Resource<List<CreatePostResponse>>>()
    /**
     * Because it is lateinit, reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var preferenceHelper:PreferenceHelper

    fun fetchUserPosts(offset: Int, limit: Int) {
        // Values are set with .value, which LiveData allows only on the main thread, so these
        // methods and the callbacks below must run there.
        createPostLiveData.value = Resource(Status.LOADING, null, null)
        // The !! throws NullPointerException when no token is stored, before any request is
        // enqueued.
        val authorizationToken= preferenceHelper.token!!
        // offset and limit go to getPost unchanged, in that order.
        remoteRepository.apiClient.apiService.getPost(authorizationToken, offset, limit)
            .enqueue(object : ApiCallback<List<CreatePostResponse>>() {
                override fun onSuccess(
                    response: Response<List<CreatePostResponse>>,
                    status: Boolean,
                    message: String
                ) {
                    // When status is false the message is posted as ERROR, so observers never stay at
                    // LOADING.
                    if (status) {
                        createPostLiveData.value = Resource(Status.SUCCESS, response.body(), message)
                        Timber.d("GetUserPostSuccess  :  -----------${response.body()}-------------")
                    } else onError(status, message)
                }

                override fun onError(status: Boolean, message: String?) {
                    createPostLiveData.value = Resource(Status.ERROR, null, message)
                    Timber.d("GetUserPostFailure  :  -----------$message-------------")
                }
            })
    }



    fun checkForceUpdate(){

        // The single true argument is passed as is, and no token is needed, so this call does not
        // touch preferenceHelper.
        remoteRepository.apiClient.apiService.getForceUpdate(true)
            .enqueue(object : ApiCallback<ForceUpdateResponse>() {
                override fun onSuccess(
                    response: Response<ForceUpdateResponse>,
                    status: Boolean,
                    message: String
                ) {

                    // Only a true status is published. A false status leaves forceUpdateLiveData
                    // at its previous value, and only onError sets ERROR.
                    if (status) {
                        forceUpdateLiveData.value = Resource(Status.SUCCESS, response.body(), message)
                        Timber.d("----------------device data submitted successfully -------------" + response.body() + "----------------")
                    }

                }

                override fun onError(status: Boolean, message: String?) {
                    forceUpdateLiveData.value = Resource(Status.ERROR, null, message)
                    Timber.d("----------------Error in submitting device info -------------" + message + "----------------")

                }
            })


    }

    fun fetchUserProfile() {
        userProfileLiveData.value = Resource(Status.LOADING, null, null)
        // Both token and userId must be stored, or either !! throws NullPointerException.
        val authorizationToken= preferenceHelper.token!!
        val userId = preferenceHelper.userId!!
        // The empty string and the boolean flags are fixed positional arguments of
        // RemoteRepository.getUserProfile.
        remoteRepository.getUserProfile(authorizationToken,userId,"",true,true,true,true,false).enqueue(object : ApiCallback<UserProfileResponse>() {
            override fun onSuccess(
                response: Response<UserProfileResponse>,
                status: Boolean,
                message: String
            ) {
                if (status) {
                    userProfileLiveData.value = Resource(Status.SUCCESS, response.body(), message)
                } else onError(status, message)
            }

            override fun onError(status: Boolean, message: String?) {
                userProfileLiveData.value = Resource(Status.ERROR, null, message)

            }
        })
    }

    fun fetchUserPersonalizeProducts(groupIdList:GroupIdList) {
        userPersonalizeLiveData.value = Resource(Status.LOADING, null, null)
        // Unlike the other fetches, the token is read without !!, so a missing token is passed on
        // as null rather than throwing here.
        val authorizationToken= preferenceHelper.token
        remoteRepository.apiClient.apiService.getUserPersonalizeProduct(authorizationToken,true,true,groupIdList).enqueue(object : ApiCallback<UserPersonalizeResponse>() {
            override fun onSuccess(
                response: Response<UserPersonalizeResponse>,
                status: Boolean,
                message: String
            ) {
                if (status) {
                    userPersonalizeLiveData.value = Resource(Status.SUCCESS, response.body(), message)
                } else onError(status, message)
            }

            override fun onError(status: Boolean, message: String?) {
                userPersonalizeLiveData.value = Resource(Status.ERROR, null, message)

            }
        })
    }

    /**
     * Parameters arrive as limit then offset, but searchProduct receives pageOffset before
     * pageLimit. For example, searchProducts(10, 30, request) sends offset 30 and limit 10.
     */
    fun searchProducts(pageLimit: Int,pageOffset:Int,searchProductRequest: SearchProductRequest) {
        productResultLiveData.value = Resource(Status.LOADING, null, null)
        val authorizationToken= preferenceHelper.token!!
       // The long run of true flags is positional, so adding or removing one shifts pageOffset and
       // pageLimit onto the wrong parameters.
       remoteRepository.apiClient.apiService.searchProduct(authorizationToken,
           true, true, true, true, true, true, true, true, true, true, true, true, true, true,
           true, true, true, true, true, true, true,
           pageOffset, pageLimit, true, searchProductRequest).enqueue(object : ApiCallback<ProductResultResponse>() {
            override fun onSuccess(
                response: Response<ProductResultResponse>,
                status: Boolean,
                message: String
            ) {
                if (status) {
                    productResultLiveData.value = Resource(Status.SUCCESS, response.body(), message)
                } else onError(status, message)
            }

            override fun onError(status: Boolean, message: String?) {
                productResultLiveData.value = Resource(Status.ERROR, null, message)

            }
        })
    }

}
