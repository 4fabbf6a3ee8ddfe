/*
 * Shows a paged feed of posts in a Toro Container, lets the user like posts and read or add
 * comments in a bottom sheet, and opens the post-creation and product-search screens. All data
 * arrives through LiveData from CreatePostViewModel, and the observers set up in onViewCreated
 * route each result to renderPosts, handleCreatePost, showComments, addComment or updateUser.
 * resetFeed clears the shared posts list, resets the paging flags and scroll listener, and
 * requests page 0. renderPosts then either builds PostAdapter over the first page or appends later
 * pages to the same list. A pref flag checked in onResume makes the feed reload from page 0.
 */
package org.app.batterydukan.ui.main.Feed

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.android.support.DaggerFragment
import de.hdodenhof.circleimageview.CircleImageView
import im.ene.toro.CacheManager
import im.ene.toro.widget.Container
import org.app.batterydukan.R
import org.app.batterydukan.ui.main.home.searchProduct.SearchProductActivity
import org.app.batterydukan.ui.main.posts.CloseDialogListener
import org.app.batterydukan.ui.main.posts.CommentAdapter
import app.feed.ui.FeedActionListener
import org.app.batterydukan.ui.main.posts.PostAdapter
import org.app.batterydukan.ui.main.posts.ScrollRunnable
import org.app.batterydukan.ui.main.posts.SendCommentListener
import org.app.batterydukan.ui.model.CommentRequest
import org.app.batterydukan.ui.model.CreatePostResponse
import org.app.batterydukan.ui.model.NetworkUserResponse
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.PageScrollListener
import org.app.batterydukan.utils.ProgressDisplay
import org.app.batterydukan.utils.Status
import org.app.batterydukan.utils.ToastHelper
import timber.log.Timber
import javax.inject.Inject

class FeedsFragment : DaggerFragment(), FeedActionListener {

    /**
     * Null until the first successful page for the current view; renderPosts treats null as the
     * signal to create the adapter and attach it to the container.
     */
    var postAdapter : PostAdapter?=null
    /**
     * Replaced each time showComments opens a sheet, so addComment always writes into the adapter
     * of the most recently opened sheet.
     */
    var commentAdapter : CommentAdapter?=null
    @Inject
    lateinit var preferenceHelper: PreferenceHelper
    /**
     * Set in onAttach from the host activity and used by every handler to show and hide the
     * progress indicator.
     */
    lateinit var progress: ProgressDisplay
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    var layoutManager: LinearLayoutManager? = null
    /**
     * Backing list shared with PostAdapter by reference, so clearing or appending to it here
     * changes what the adapter shows.
     */
    var posts: MutableList<CreatePostResponse> = mutableListOf()
    var scrollListener : PageScrollListener?=null
    /**
     * Once true, loadPage stops asking for more pages until resetFeed sets it back to false.
     */
    var lastPageReached = false
    /**
     * Lets renderPosts tell an empty first page, which does not end paging, from an empty later
     * page, which does.
     */
    var isFirstPage = true
    /**
     * Records the post whose comments were last requested.
     */
    var selectedPost : CreatePostResponse?=null
    /**
     * Filled only by updateUser on a successful user result; it stays null when onCreate skipped
     * loading for lack of network.
     */
    var currentUser : NetworkUserResponse?=null

    /**
     * Created on first access, which is in onCreate, after DaggerFragment has injected
     * viewModelFactory in onAttach.
     */
    private val createPostViewModel: CreatePostViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[CreatePostViewModel::class.java]
    }
    /**
     * Fails fast with a RuntimeException when the host activity does not implement
     * ProgressDisplay, because every handler calls progress.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (requireActivity() is ProgressDisplay) {
            progress = requireActivity() as ProgressDisplay
        } else {
            throw RuntimeException("$context must implement ProgressDisplay")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The user is requested only when a network is present; otherwise a no-network toast is
        // shown.
        if (ToastHelper.isNetworkConnected(requireContext())) {
            createPostViewModel.loadCurrentUser()
        } else {
            ToastHelper.showNoNetwork(requireContext())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feed, null)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<ImageView>(R.id.iv_create_post).setOnClickListener{
            var intent = Intent(requireContext(),CreatePostActivity::class.java)
            startActivity(intent)
        }

        // resetFeed() creates and attaches scrollListener and reads requireView(), so it must run
        // here, after the view exists.
        resetFeed()

        // Every observer is bound to viewLifecycleOwner, so it stops with the view and is
        // registered again when a new view is created.
        createPostViewModel.postsResult().observe(viewLifecycleOwner, Observer {
            it?.apply {
                renderPosts(it.status, it.data, it.message)
            }
        })

        createPostViewModel.createPostResult().observe(viewLifecycleOwner, Observer {
            it?.apply {
                handleCreatePost(it.status, it.data, it.message)
            }
        })

        createPostViewModel.commentsResult().observe(viewLifecycleOwner, Observer {
            it?.apply {
                showComments(it.status, it.data, it.message)
            }
        })

        createPostViewModel.commentResult().observe(viewLifecycleOwner, Observer {
            it.apply {
                addComment(it.status, it.data, it.message)
            }
        })

        createPostViewModel.userResult().observe(viewLifecycleOwner, Observer {
            it.apply {
                updateUser(it.status, it.data)
            }
        })

        val searchProductInFeedsEditText = requireView().findViewById<EditText>(R.id.feedsSearchEt)

        // Tapping the search field opens SearchProductActivity instead of searching inside this
        // screen.
        searchProductInFeedsEditText.setOnClickListener{
            val intent = Intent(requireActivity(), SearchProductActivity::class.java)
            requireActivity().startActivity(intent)
        }

    }

    override fun onStart() {
        super.onStart()

    }

    override fun onResume() {
        super.onResume()
        // The flag is read and then cleared, so one set flag causes exactly one reload.
        if(preferenceHelper.prefs.getBoolean("is_post_created",false)){
            resetFeed()
            preferenceHelper.prefs.edit().putBoolean("is_post_created",false).apply()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is made again for the next view's container when its first page arrives.
        postAdapter = null
    }
    /**
     * Order matters: the list is cleared and the adapter notified before page 0 is requested, so
     * old rows are gone before new ones are appended.
     */
    private fun resetFeed(){
        posts.clear()
        postAdapter?.notifyDataSetChanged()
        scrollListener?.reset()
        lastPageReached = false
        isFirstPage = true
        // Page 0 asks for the same size, 20, as the pages from the scroll listener.
        createPostViewModel.loadPosts(0, 20)
        layoutManager= LinearLayoutManager(requireContext())
        var container = requireView().findViewById<Container>(R.id.container)
        container.setLayoutManager(layoutManager)

        // Each reset binds a fresh PageScrollListener to the new layout manager, in place of the
        // old one. Its page numbers drive loadPage().
        scrollListener?.let { container.removeOnScrollListener(it) }
        // layoutManager was assigned just above, so this block always runs and scrollListener is
        // non-null for the !! below.
        layoutManager?.let {
            scrollListener = object :
                PageScrollListener(it){
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    this@FeedsFragment.loadPage(page)
                }
            }
        }
        container.addOnScrollListener(scrollListener!!)
    }

    fun showProgress() {
        progress.showProgress()
    }

    /**
     * The page number comes from PageScrollListener; for example, page 3 requests loadPosts(3, 20)
     * unless an empty page has already ended paging.
     */
    fun loadPage(page: Int) {
        if (!lastPageReached) {
            createPostViewModel.loadPosts(page, 20)
        }
        Timber.d("-------------------------page number-------------------$page---------------------")
    }

    /**
     * A null message becomes an empty toast text.
     */
    fun showError(errorMessage: String?) {
        progress.hideProgress()
        ToastHelper.showToast(requireContext(),errorMessage ?: "")
    }

    /**
     * Example: page 0 returns 20 posts, so isFirstPage becomes false; a later page returning 0
     * posts sets lastPageReached; an empty page 0 leaves paging open.
     */
    fun renderPosts(status: Status, postList: List<CreatePostResponse>?, message: String?) {

        when (status) {
            Status.LOADING -> showProgress()
            Status.SUCCESS -> {
                progress.hideProgress()
                postList?.apply {
                    if (isFirstPage.not() && postList.size == 0)
                        lastPageReached = true

                    isFirstPage = false

                    // The adapter is created once per view. After a reset from onResume it already
                    // exists, so the reloaded page 0 is appended here to the cleared list.
                    if(postAdapter==null){
                        // This list becomes both posts and the adapter's data, so later addAll
                        // calls land in what the adapter displays.
                        posts = postList as MutableList<CreatePostResponse>
                        var container = requireView().findViewById<Container>(R.id.container)

                        postAdapter = PostAdapter(requireContext(),posts)

                        // The cache manager is set before the adapter is attached to the
                        // container.
                        container.setCacheManager(CacheManager.DEFAULT)
                        container.setAdapter(postAdapter)
                        postAdapter?.setFeedActionListener(this@FeedsFragment)
                        Timber.d("----------postList size first------------------------${posts.size}----------------------------------------")

                    }else{

                        posts.addAll(postList)

                        Timber.d("----------postList size second------------------------${posts.size}----------------------------------------")
                        Timber.d("----------API list size second------------------------${postList.size}----------------------------------------")
                        // ScrollRunnable is posted to run later on the UI thread, after this
                        // result has been handled.
                        requireView().findViewById<Container>(R.id.container).post(ScrollRunnable(this@FeedsFragment))

                    }

                }

            }
            Status.ERROR -> {
                showError(message)
            }
        }

    }

    /**
     * Only the progress indicator and error toast react to creation; the returned post is not used
     * here.
     */
    fun handleCreatePost(status: Status, response: CreatePostResponse?, message: String?) {

        when (status) {
            Status.LOADING -> showProgress()
            Status.SUCCESS -> {
                progress.hideProgress()
            }
            Status.ERROR -> {
                showError(message)
            }
        }

    }

    /**
     * Any non-success status, or a null user, leaves currentUser unchanged.
     */
    fun updateUser(status: Status, user: NetworkUserResponse?) {
        when (status) {
            Status.SUCCESS -> {
                user?.let { currentUser = it }
            }
            else -> {
            }
        }
    }

    /**
     * The new comment goes in at index 0, so it is shown first; if no sheet has been opened,
     * commentAdapter is null and nothing is shown.
     */
    fun addComment(status: Status?, commentRequest: CommentRequest?, message: String?) {
        when (status) {
            Status.LOADING -> {
                showProgress()
            }

            Status.SUCCESS -> {
                progress.hideProgress()

                commentRequest?.let {
                    commentAdapter?.apply {
                        comments.add(0, it)
                        notifyDataSetChanged()

                    }


                }

            }

            Status.ERROR -> {
                showError(message)
            }

            else -> {
            }
        }
    }


    /**
     * Each successful result builds a new full-screen bottom sheet with its own CommentAdapter
     * over the returned list.
     */
    fun showComments(status: Status, commentsList: List<CommentRequest>?, message: String?) {
        when (status) {
            Status.LOADING -> showProgress()
            Status.SUCCESS -> {
                progress.hideProgress()
                commentsList?.apply {
                    val list: MutableList<CommentRequest> = commentsList as MutableList<CommentRequest>

                    val bottomSheetDialog = BottomSheetDialog(requireContext(), 0)
                    bottomSheetDialog.setContentView(R.layout.comment_layout)
                    bottomSheetDialog.setCancelable(false)
                    bottomSheetDialog.setCanceledOnTouchOutside(true)
                    bottomSheetDialog.show()
                    // The window is resized to match the parent in both directions after show.
                    val window: Window? = bottomSheetDialog.window
                    window?.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )

                    bottomSheetDialog.findViewById<ImageView>(R.id.close_popup)!!.setOnClickListener(
                        CloseDialogListener(bottomSheetDialog)
                    )

                    var layoutmanager = LinearLayoutManager(requireContext())
                    bottomSheetDialog.findViewById<RecyclerView>(R.id.comments_rv)!!.layoutManager =
                        layoutmanager
                    commentAdapter = CommentAdapter(requireContext(), list)
                    bottomSheetDialog.findViewById<RecyclerView>(R.id.comments_rv)!!.adapter =
                        commentAdapter
                    // The avatar is loaded only when the text of getPicUrl() is non-empty.
                    if(preferenceHelper.getPicUrl().toString().isNotEmpty()){
                        Glide.with(requireActivity()).load(preferenceHelper.getPicUrl())
                            .into(bottomSheetDialog.findViewById<CircleImageView>(R.id.comment_user_pic)!!)
                    }
                    // Sending is handled by SendCommentListener, which gets both this fragment and
                    // the open dialog.
                    bottomSheetDialog.findViewById<TextView>(R.id.send_comment_msg)!!
                        .setOnClickListener(
                            SendCommentListener(
                                this@FeedsFragment,
                                bottomSheetDialog))

                }

            }

            Status.ERROR -> {

                showError(message)
            }
        }

    }

    override fun onLikeClicked(id: Long) {
        // No result of likePost is observed in this fragment.
        createPostViewModel.likePost(id)
    }

    override fun onCommentClicked(createPostResponse: CreatePostResponse) {
        selectedPost = createPostResponse

        // Requests comments page 0; the result comes back through commentsResult to showComments.
        createPostViewModel.loadComments(createPostResponse.id.toLong(), 0)



    }
}
