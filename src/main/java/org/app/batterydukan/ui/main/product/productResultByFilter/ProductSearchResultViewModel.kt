/*
 * Each fetch reads the saved token at call time and sends it with the request. Results land in one
 * LiveData per request, so the fragment observes those rather than a return value.
 */
package org.app.batterydukan.ui.main.product.productResultByFilter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.core.network.repository.RemoteRepository
import org.app.batterydukan.ui.model.FilterRequest
import org.app.batterydukan.ui.model.ProductResultResponse
import org.app.batterydukan.ui.model.SelectFilterTypeResponse
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.Resource
import org.app.batterydukan.utils.enqueueInto

/**
 * The product result screen's requests: the filter sheet's catalogue and the filtered products.
 */
class ProductSearchResultViewModel(
    private val remoteRepository: RemoteRepository,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    val productResults = MutableLiveData<Resource<ProductResultResponse>>()
    val filterTypeResults = MutableLiveData<Resource<SelectFilterTypeResponse>>()

    /**
     * filterTypeResults goes to LOADING and then to SUCCESS or ERROR; each call starts that
     * sequence again.
     */
    fun fetchFilterTypes() =
        remoteRepository.apiClient.apiService.getFilterTypes(preferenceHelper.token).enqueueInto(filterTypeResults)

    /**
     * skip and pageSize page the results, for example skip 20 and pageSize 10 for the third page
     * of ten; every page lands in the same productResults.
     */
    fun fetchProducts(filters: FilterRequest, skip: Int, pageSize: Int) =
        remoteRepository.apiClient.apiService.filterProducts(preferenceHelper.token, skip, pageSize, filters).enqueueInto(productResults)
}
