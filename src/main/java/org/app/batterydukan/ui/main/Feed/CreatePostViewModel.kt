/*
 * Holds one LiveData per feed request. Each load or send method builds a Call with the stored
 * token and hands it to enqueueInto, which writes its results into the matching LiveData; screens
 * observe through the read-only getters, and each new request overwrites the previous value.
 */
package org.app.batterydukan.ui.main.Feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.core.network.repository.RemoteRepository
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.app.batterydukan.ui.model.CommentRequest
import org.app.batterydukan.ui.model.CreatePostResponse
import org.app.batterydukan.ui.model.NetworkUserResponse
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.Resource
import org.app.batterydukan.utils.enqueueInto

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

    /**
     * Both are read on every call, so a token changed in preferences applies to the next request.
     */
    private val apiService get() = remoteRepository.apiClient.apiService
    private val token get() = preferenceHelper.token

    fun postsResult(): LiveData<Resource<List<CreatePostResponse>>> = posts
    fun createPostResult(): LiveData<Resource<CreatePostResponse>> = createPost
    fun commentsResult(): LiveData<Resource<List<CommentRequest>>> = comments
    fun commentResult(): LiveData<Resource<CommentRequest>> = comment
    fun userResult(): LiveData<Resource<NetworkUserResponse>> = user

    /**
     * getPost takes a non-null token, so a missing one is sent as an empty string.
     */
    fun loadPosts(page: Int, size: Int) = apiService.getPost(token ?: "", page, size).enqueueInto(posts)

    fun loadCurrentUser() = apiService.getCurrentUser(token).enqueueInto(user)

    fun likePost(id: Long) = apiService.likePost(token, id).enqueueInto(like)

    fun loadComments(postId: Long, page: Int) = apiService.getComments(token, postId, page).enqueueInto(comments)

    fun sendComment(postId: Long, text: String) =
        apiService.addComment(token, postId, CommentRequest(postId = postId.toInt(), comment = text)).enqueueInto(comment)

    /**
     * Sends the title and, when given, the image's bytes as a multipart post.
     */
    fun createPost(title: String, image: ByteArray?, imageType: String?) {
        val imagePart = image?.let {
            // Example: imageType image/jpeg gives the file name image.jpeg; a null type becomes
            // image/png and image.png.
            val type = imageType ?: "image/png"
            MultipartBody.Part.createFormData("image", "image." + type.substringAfter('/'), it.toRequestBody(type.toMediaTypeOrNull()))
        }
        // The title goes as a text/plain part; with no image the request carries the title alone.
        apiService.createPost(token, title.toRequestBody("text/plain".toMediaTypeOrNull()), imagePart).enqueueInto(createPost)
    }
}
