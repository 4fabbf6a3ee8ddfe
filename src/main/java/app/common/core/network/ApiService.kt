/*
 * Declares the backend endpoints for Retrofit; each method returns an unstarted Call that the
 * caller enqueues, with the relative path resolved against ApiClient's base URL. Boolean query
 * parameters ask for parts of a response to be included, and offset/limit, skip/limit or page/size
 * page through lists. Request bodies are serialized to JSON by the Gson converter, except
 * createPost, which is multipart.
 */
package app.common.core.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.app.batterydukan.ui.model.BaseResponse
import org.app.batterydukan.ui.model.CommentRequest
import org.app.batterydukan.ui.model.CreatePostResponse
import org.app.batterydukan.ui.model.DeviceInfo
import org.app.batterydukan.ui.model.FilterRequest
import org.app.batterydukan.ui.model.ForceUpdateResponse
import org.app.batterydukan.ui.model.GroupIdList
import org.app.batterydukan.ui.model.LoginRequest
import org.app.batterydukan.ui.model.LoginResponse
import org.app.batterydukan.ui.model.NetworkUserResponse
import org.app.batterydukan.ui.model.ProductResultResponse
import org.app.batterydukan.ui.model.SearchProductRequest
import org.app.batterydukan.ui.model.SelectFilterTypeResponse
import org.app.batterydukan.ui.model.UserPersonalizeResponse
import org.app.batterydukan.ui.model.UserProfileResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The backend's REST calls. Every call but login and getForceUpdate sends the sign-in token in the
 * Authorization header.
 */
interface ApiService {

    /**
     * The response carries the token and user id that MainActivity stores for every later call.
     */
    @POST("login")
    fun login(@Body request: LoginRequest): Call<LoginResponse>

    @POST("device-info")
    fun sendDeviceInfo(@Header("Authorization") token: String, @Body deviceInfo: DeviceInfo): Call<BaseResponse>

    /**
     * The android flag goes as android=true or android=false in the query; no token is sent.
     */
    @GET("force-update")
    fun getForceUpdate(@Query("android") android: Boolean): Call<ForceUpdateResponse>

    /**
     * userId fills the path, fields goes as a query string, and each Boolean becomes a query
     * parameter such as groups=true.
     */
    @GET("users/{userId}")
    fun getUserProfile(
        @Header("Authorization") token: String,
        @Path("userId") userId: String,
        @Query("fields") fields: String,
        @Query("groups") groups: Boolean,
        @Query("company") company: Boolean,
        @Query("address") address: Boolean,
        @Query("documents") documents: Boolean,
        @Query("devices") devices: Boolean
    ): Call<UserProfileResponse>

    /**
     * A POST despite the get name: group ids travel in the JSON body, the types and brands flags
     * in the query. A null token leaves the Authorization header out, as Retrofit skips null
     * header values.
     */
    @POST("personalize")
    fun getUserPersonalizeProduct(
        @Header("Authorization") token: String?,
        @Query("types") types: Boolean,
        @Query("brands") brands: Boolean,
        @Body groupIdList: GroupIdList
    ): Call<UserPersonalizeResponse>

    /**
     * Twenty-one Boolean flags pick which product parts come back, offset and limit select the
     * page, active is one more flag, and the search criteria go in the body. All parameters are
     * positional, so callers must pass them in exactly this order.
     */
    @POST("products/search")
    fun searchProduct(
        @Header("Authorization") token: String,
        @Query("type") type: Boolean,
        @Query("brand") brand: Boolean,
        @Query("category") category: Boolean,
        @Query("subcategory") subcategory: Boolean,
        @Query("segment") segment: Boolean,
        @Query("scheme") scheme: Boolean,
        @Query("oemBrand") oemBrand: Boolean,
        @Query("oemModel") oemModel: Boolean,
        @Query("warranty") warranty: Boolean,
        @Query("dp") dp: Boolean,
        @Query("mop") mop: Boolean,
        @Query("mrp") mrp: Boolean,
        @Query("nlc") nlc: Boolean,
        @Query("capacity") capacity: Boolean,
        @Query("groups") groups: Boolean,
        @Query("images") images: Boolean,
        @Query("specs") specs: Boolean,
        @Query("acidIndicator") acidIndicator: Boolean,
        @Query("company") company: Boolean,
        @Query("stock") stock: Boolean,
        @Query("pricing") pricing: Boolean,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("active") active: Boolean,
        @Body request: SearchProductRequest
    ): Call<ProductResultResponse>

    @GET("filter-types")
    fun getFilterTypes(@Header("Authorization") token: String?): Call<SelectFilterTypeResponse>

    /**
     * Pages with skip rather than offset; the chosen filters go in the JSON body.
     */
    @POST("products/filter")
    fun filterProducts(
        @Header("Authorization") token: String?,
        @Query("skip") skip: Int,
        @Query("limit") limit: Int,
        @Body filterRequest: FilterRequest
    ): Call<ProductResultResponse>

    /**
     * The token parameter here is non-null, which is why CreatePostViewModel sends an empty string
     * when none is stored.
     */
    @GET("posts")
    fun getPost(@Header("Authorization") token: String, @Query("page") page: Int, @Query("size") size: Int): Call<List<CreatePostResponse>>

    /**
     * Multipart: title is sent as its own part; a null image Part is left out, so a post can be
     * text only.
     */
    @Multipart
    @POST("posts")
    fun createPost(
        @Header("Authorization") token: String?,
        @Part("title") title: RequestBody,
        @Part image: MultipartBody.Part?
    ): Call<CreatePostResponse>

    /**
     * Sends no body; the post is named only by postId in the path.
     */
    @POST("posts/{postId}/like")
    fun likePost(@Header("Authorization") token: String?, @Path("postId") postId: Long): Call<CreatePostResponse>

    @GET("posts/{postId}/comments")
    fun getComments(@Header("Authorization") token: String?, @Path("postId") postId: Long, @Query("page") page: Int): Call<List<CommentRequest>>

    /**
     * postId appears in the path, and the caller may also carry it in the CommentRequest body.
     */
    @POST("posts/{postId}/comments")
    fun addComment(@Header("Authorization") token: String?, @Path("postId") postId: Long, @Body comment: CommentRequest): Call<CommentRequest>

    @GET("users/me")
    fun getCurrentUser(@Header("Authorization") token: String?): Call<NetworkUserResponse>
}
