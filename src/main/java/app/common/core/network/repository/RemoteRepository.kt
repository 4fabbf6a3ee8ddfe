/*
 * Holds the shared ApiClient, exposed so callers can reach ApiService directly, and forwards the
 * user profile request with its arguments unchanged.
 */
package app.common.core.network.repository

import app.common.core.network.ApiClient
import org.app.batterydukan.ui.model.UserProfileResponse
import retrofit2.Call

class RemoteRepository(val apiClient: ApiClient) {

    /**
     * Returns the Call unstarted; the caller decides whether to enqueue or execute it.
     */
    fun getUserProfile(
        token: String, userId: String, fields: String,
        groups: Boolean, company: Boolean, address: Boolean, documents: Boolean, devices: Boolean
    ): Call<UserProfileResponse> =
        apiClient.apiService.getUserProfile(token, userId, fields, groups, company, address, documents, devices)
}
