package org.app.batterydukan.ui.main.Feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.core.network.callback.ApiCallback
import app.common.core.network.repository.RemoteRepository
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.app.batterydukan.ui.model.CommentRequest
import org.app.batterydukan.ui.model.CreatePostResponse
import org.app.batterydukan.ui.model.NetworkUserResponse
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.Resource
import org.app.batterydukan.utils.Status
import retrofit2.Call
import retrofit2.Response

/**
 * The feed's requests: posts, likes, comments, the current user and new posts. Each result
 * LiveData gets LOADING first, then SUCCESS or ERROR.
 */
class CreatePostViewModel(
    private val remoteRepository: RemoteRepository,
    private val preferenceHelper: PreferenceHelper
) : ViewModel() {

    private val posts = MutableLiveData<Resource<List<CreatePostResponse>>>()
    private val createPost = MutableLiveData<Resource<CreatePostResponse>>()
    private val like = MutableLiveData<Resource<CreatePostResponse>>()
    private val comments = MutableLiveData<Resource<List<CommentRequest>>>()
    private val comment = MutableLiveData<Resource<CommentRequest>>()
    private val user = MutableLiveData<Resource<NetworkUserResponse>>()

    private val apiService get() = remoteRepository.apiClient.apiService
    private val token get() = preferenceHelper.token

    fun postsResult(): LiveData<Resource<List<CreatePostResponse>>> = posts
    fun createPostResult(): LiveData<Resource<CreatePostResponse>> = createPost
    fun commentsResult(): LiveData<Resource<List<CommentRequest>>> = comments
    fun commentResult(): LiveData<Resource<CommentRequest>> = comment
    fun userResult(): LiveData<Resource<NetworkUserResponse>> = user

    fun loadPosts(page: Int, size: Int) = request(posts, apiService.getPost(token ?: "", page, size))

    fun loadCurrentUser() = request(user, apiService.getCurrentUser(token))

    fun likePost(id: Long) = request(like, apiService.likePost(token, id))

    fun loadComments(postId: Long, page: Int) = request(comments, apiService.getComments(token, postId, page))

    fun sendComment(postId: Long, text: String) =
        request(comment, apiService.addComment(token, postId, CommentRequest(postId = postId.toInt(), comment = text)))

    /**
     * Sends the title and, when given, the image's bytes as a multipart post.
     */
    fun createPost(title: String, image: ByteArray?, imageType: String?) {
        val imagePart = image?.let {
            val type = imageType ?: "image/png"
            MultipartBody.Part.createFormData("image", "image." + type.substringAfter('/'), it.toRequestBody(type.toMediaTypeOrNull()))
        }
        request(createPost, apiService.createPost(token, title.toRequestBody("text/plain".toMediaTypeOrNull()), imagePart))
    }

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
