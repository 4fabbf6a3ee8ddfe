package org.app.batterydukan.ui.main.product.productResultByFilter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.core.network.callback.ApiCallback
import app.common.core.network.repository.RemoteRepository
import org.app.batterydukan.ui.model.FilterRequest
import org.app.batterydukan.ui.model.ProductResultResponse
import org.app.batterydukan.ui.model.SelectFilterTypeResponse
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.Resource
import org.app.batterydukan.utils.Status
import retrofit2.Call
import retrofit2.Response

/**
 * The product result screen's requests: the filter sheet's catalogue and the filtered products.
 */
class ProductSearchResultViewModel(
    private val remoteRepository: RemoteRepository,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    val productResults = MutableLiveData<Resource<ProductResultResponse>>()
    val filterTypeResults = MutableLiveData<Resource<SelectFilterTypeResponse>>()

    fun fetchFilterTypes() =
        request(filterTypeResults, remoteRepository.apiClient.apiService.getFilterTypes(preferenceHelper.token))

    fun fetchProducts(filters: FilterRequest, skip: Int, pageSize: Int) =
        request(productResults, remoteRepository.apiClient.apiService.filterProducts(preferenceHelper.token, skip, pageSize, filters))

    private fun <T> request(result: MutableLiveData<Resource<T>>, call: Call<T>) {
        result.value = Resource(Status.LOADING, null, null)
        call.enqueue(object : ApiCallback<T>() {
            override fun onSuccess(response: Response<T>, status: Boolean, message: String) {
                result.value = Resource(Status.SUCCESS, response.body(), message)
            }

            override fun onError(status: Boolean, message: String?) {
                result.value = Resource(Status.ERROR, null, message)
            }
        })
    }
}
