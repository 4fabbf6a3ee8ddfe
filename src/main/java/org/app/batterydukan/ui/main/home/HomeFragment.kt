/*
 * Home screen of a host activity: it shows the user's name and avatar, product type and brand
 * carousels, a two-post feed preview, and shortcuts to search, smart finder, profile and the full
 * feed. onCreate starts the profile and force-update requests. onViewCreated wires clicks and the
 * LiveData observers whose handle* methods turn each LOADING/SUCCESS/ERROR result into progress,
 * toasts or UI updates. A successful profile load fills groupIds and, the first time only,
 * triggers the personalize request that builds the carousels. onResume refreshes the avatar and
 * reloads the post preview on every return to the screen.
 */
package org.app.batterydukan.ui.main.home

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.android.support.DaggerFragment
import de.hdodenhof.circleimageview.CircleImageView
import com.bumptech.glide.Glide
import im.ene.toro.CacheManager
import im.ene.toro.widget.Container
import javax.inject.Inject
import org.app.batterydukan.R
import org.app.batterydukan.ui.main.Feed.CreatePostViewModel
import org.app.batterydukan.ui.main.Feed.FeedsFragment
import org.app.batterydukan.ui.main.onboard.MainActivity
import org.app.batterydukan.ui.main.home.searchProduct.SearchProductActivity
import app.feed.ui.FeedActionListener
import org.app.batterydukan.ui.main.posts.PostAdapter
import org.app.batterydukan.ui.main.product.productResultByFilter.ProductResultByFilterActivity
import org.app.batterydukan.ui.main.product.smartBatteryFinder.SmartBatterFinderActivity
import org.app.batterydukan.ui.main.profile.ProfileActivity
import org.app.batterydukan.ui.model.CreatePostResponse
import org.app.batterydukan.ui.model.ForceUpdateResponse
import org.app.batterydukan.ui.model.GroupIdList
import org.app.batterydukan.ui.model.UserPersonalizeResponse
import org.app.batterydukan.ui.model.UserProfileResponse
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.AppUtils
import org.app.batterydukan.utils.AvatarTileProvider
import org.app.batterydukan.utils.ProgressDisplay
import org.app.batterydukan.utils.Status
import org.app.batterydukan.utils.ToastHelper
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Acts as the click target for both carousels and as the feed action listener for PostAdapter, so
 * taps on items route back into the methods below.
 */
class HomeFragment : DaggerFragment(),ProductTypeClickListener, ProductBrandClickListener, FeedActionListener {

    /**
     * Backing list handed by reference to each new PostAdapter; handleFeeds clears and refills it
     * with at most two posts.
     */
    private val posts = mutableListOf<CreatePostResponse>()

    /**
     * Lazy so the factory is read only after DaggerFragment has injected it in onAttach; the view
     * model is scoped to this fragment.
     */
    private val createPostViewModel: CreatePostViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(CreatePostViewModel::class.java)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Same lazy pattern; onCreate is its first use, which runs after onAttach, so viewModelFactory
     * is already set.
     */
    private val homeViewModel: HomeViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(HomeViewModel::class.java)
    }

    private var postAdapter: PostAdapter? = null

    private var layoutManager: LinearLayoutManager? = null

    /**
     * Created in onViewCreated; onResume and handleUserProfile rely on that having run first.
     */
    private lateinit var tileProvider: AvatarTileProvider

    /**
     * Taken from the host activity in onAttach, which throws when the activity does not provide
     * it.
     */
    private lateinit var progressDisplay: ProgressDisplay

    private var productTypeAdapter: ProductTypeAdapter? = null
    private var productBrandAdapter: ProductBrandAdapter? = null

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    private var cachedRootView: View? = null
    
    /**
     * Stays true until the first personalize request is sent from handleUserProfile.
     */
    private var isFirstLoad = true

    /**
     * Group ids from the last profile that had a group list; passed to the smart finder and
     * product filter screens, and empty until then.
     */
    private val groupIds = ArrayList<String>()

    /**
     * Both requests are sent only when the network check passes; their results reach the observers
     * registered in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            it.getString("param1")
            it.getString("param2")
        }
        if (ToastHelper.isNetworkConnected(requireContext())) {
            homeViewModel.fetchUserProfile()
        } else {
            ToastHelper.showNoNetwork(requireContext())
        }
        if (ToastHelper.isNetworkConnected(requireContext())) {
            homeViewModel.checkForceUpdate()
        } else {
            ToastHelper.showNoNetwork(requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Runs after onViewCreated, so tileProvider and the view exist. A null, empty or literal
     * "null" picture URL (any case, e.g. "NULL") gets a generated name tile; otherwise Glide loads
     * the URL into the avatar.
     */
    override fun onResume() {
        super.onResume()
        val picUrl: String? = preferenceHelper.getPicUrl()
        if (picUrl.isNullOrEmpty() || preferenceHelper.getPicUrl().equals("null", ignoreCase = true)) {
            // The tile is 30dp by 30dp, converted to pixels; a null user name becomes an empty
            // string for the second argument.
            val tileBitmap: Bitmap = tileProvider.createTile(
                preferenceHelper.getUserName(),
                preferenceHelper.getUserName()?: "",
                AppUtils.dpToPx(requireContext(), 30),
                AppUtils.dpToPx(requireContext(), 30)

            )
            requireView().findViewById<CircleImageView>(R.id.iv_profile).setImageBitmap(tileBitmap)
        } else {
            Glide.with(requireActivity()).load(preferenceHelper.getPicUrl()).into(requireView().findViewById<CircleImageView>(R.id.iv_profile))
        }
        // Rebinds the current preview before the fresh post request below replaces it through
        // handleFeeds.
        postAdapter?.notifyDataSetChanged()
        homeViewModel.fetchUserPosts(0, 2)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates without attaching to the container, since the fragment manager attaches the
        // returned view itself.
        return cachedRootView ?: inflater.inflate(
            R.layout.fragment_home,
            container,
            false
        )
    }

    /**
     * requireView() here returns the same view passed in, as onCreateView has already returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_name).text = preferenceHelper.getUserName()
        tileProvider = AvatarTileProvider(requireContext(), AppUtils.dpToPx(requireContext(), 14))
        // The index given to each ClickDispatcher selects its action and must match the when
        // branches in ClickDispatcher.onClick.
        requireView().findViewById<ImageView>(R.id.iv_smart_nxt_btn).setOnClickListener(ClickDispatcher(0, this))
        requireView().findViewById<EditText>(R.id.et_search).setOnClickListener(ClickDispatcher(1, this))
        requireView().findViewById<CircleImageView>(R.id.iv_profile).setOnClickListener(ClickDispatcher(2, this))
        requireView().findViewById<TextView>(R.id.iv_view_all_btn).setOnClickListener(ClickDispatcher(3, this))
        layoutManager = LinearLayoutManager(requireContext())
        // The same container id is looked up as a Container in handleFeeds, where the post adapter
        // is attached.
        requireView().findViewById<RecyclerView>(R.id.container).apply {
            layoutManager = this@HomeFragment.layoutManager
        }
        
        // Set up reactive observers
        homeViewModel.userProfileLiveData.observe(viewLifecycleOwner) { resource ->
            resource?.let { handleUserProfile(it.status, it.data, it.message) }
        }
        homeViewModel.userPersonalizeLiveData.observe(viewLifecycleOwner) { resource ->
            resource?.let { handlePersonalize(it.status, it.data, it.message) }
        }
        homeViewModel.forceUpdateLiveData.observe(viewLifecycleOwner) { resource ->
            resource?.let { handleForceUpdate(it.status, it.data, it.message) }
        }
        homeViewModel.createPostLiveData.observe(viewLifecycleOwner) { resource ->
            resource?.let { handleFeeds(it.status, it.data, it.message) }
        }
    }

    private fun showLoading() {
        progressDisplay.showProgress()
        Timber.d("-----loading-----")
    }

    /**
     * Hides the progress first so a failed request does not leave it showing; a null message falls
     * back to the generic error string.
     */
    private fun showError(errorMessage: String?) {
        progressDisplay.hideProgress()
        ToastHelper.showToast(this.requireContext(), errorMessage ?: getString(R.string.something_went_wrong))
        Timber.d(errorMessage)
    }
    /**
     * On success, keeps only the first two posts: five returned posts leave posts as [p0, p1], one
     * leaves [p0]. An empty or null list leaves the previous preview and adapter untouched.
     */
    private fun handleFeeds(status: Status, postResponse: List<CreatePostResponse>?, message: String?) {
        when (status) {
            Status.LOADING -> {
                showLoading()
            }
            Status.SUCCESS -> {
                progressDisplay.hideProgress()
                postResponse?.let {
                    if (it.isNotEmpty()) {
                        posts.clear()

                        // Add to the list depending on how many there are
                        if (it.size == 1) {
                            posts.add(it[0])
                        } else if (it.size > 1) {
                            posts.add(it[0])
                            posts.add(it[1])
                        }
                        // A new PostAdapter is built and attached on every non-empty success,
                        // wrapping the shared posts list.
                        requireView().findViewById<Container>(R.id.container).apply {
                            postAdapter = PostAdapter(this@HomeFragment.requireContext(), posts)
                            setCacheManager(CacheManager.DEFAULT)
                            adapter = postAdapter
                        }
                        // Set after the adapter is created, because each success replaces
                        // postAdapter with a new instance.
                        postAdapter?.setFeedActionListener(this)
                    }
                }
            }
            Status.ERROR -> {
                showError(message)
            }
        }
    }

    /**
     * Converts the post id to Long and asks for comments starting at 0.
     */
    override fun onCommentClicked(createPostResponse: CreatePostResponse) {
        createPostViewModel.loadComments(createPostResponse.id.toLong(), 0)
    }

    override fun onLikeClicked(id: Long) {
        createPostViewModel.likePost(id)
    }

    // Add FeedsFragment to show when View All button is clicked
    companion object {
        /**
         * Marks the feed tab active and network, explore and growbiz inactive in the host
         * activity; safe calls skip any view the activity lacks. It then replaces frame_layout
         * with a new FeedsFragment tagged by its class name, and the commit runs asynchronously.
         */
        fun showFeedTab(fragment: HomeFragment) {
            fragment.activity?.findViewById<ImageView>(R.id.iv_network)?.setImageResource(R.drawable.ic_network_inactive)
            fragment.activity?.findViewById<TextView>(R.id.tv_network)?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.soft_gray))
            fragment.activity?.findViewById<ImageView>(R.id.iv_explore)?.setImageResource(R.drawable.ic_explore_inactive)
            fragment.activity?.findViewById<TextView>(R.id.tv_explore)?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.soft_gray))
            fragment.activity?.findViewById<ImageView>(R.id.iv_feed)?.setImageResource(R.drawable.ic_feed_active)
            fragment.activity?.findViewById<TextView>(R.id.tv_feed)?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.bottom_nav_active_icon))
            fragment.activity?.findViewById<ImageView>(R.id.iv_growbiz)?.setImageResource(R.drawable.ic_growbiz_inactive)
            fragment.activity?.findViewById<TextView>(R.id.tv_growbiz)?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.soft_gray))
            
            val feedsFragment = FeedsFragment()
            val fragmentTag = FeedsFragment::class.java.name
            fragment.fragmentManager?.beginTransaction()?.replace(R.id.frame_layout, feedsFragment, fragmentTag)?.commit()
        }
    }

    /**
     * action selects what a click does and must match the indices passed in onViewCreated. 0 opens
     * the smart finder with groupIds, 1 opens search, 2 opens the profile, and 3 shows the feed tab.
     */
    private class ClickDispatcher(
        private var action: Int,
        private var fragment: HomeFragment
    ) : View.OnClickListener {
        /**
         * Only actions 0 to 3 do anything; any other index is ignored.
         */
        override fun onClick(view: View) {
            when(action) {
                0 -> {
                    val bundle = Bundle()
                    // Sends the current groupIds, which is still empty if the profile groups have
                    // not loaded yet.
                    bundle.putStringArrayList("groupIds", fragment.groupIds)
                    val intent = Intent(fragment.requireActivity(), SmartBatterFinderActivity::class.java)
                    intent.putExtras(bundle)
                    fragment.startActivity(intent)
                }
                1 -> {
                    val intent = Intent(fragment.requireActivity(), SearchProductActivity::class.java)
                    fragment.requireActivity().startActivity(intent)
                }
                2 ->{
                    val intent = Intent(fragment.requireActivity(), ProfileActivity::class.java)
                    fragment.startActivity(intent)
                }
                3 -> {
                    // Navigate to FeedsFragment when View All is clicked
                    showFeedTab(fragment)
                }
            }
        }
    }


    /**
     * Each entry of the version list is handled on its own. logoutUser clears preferences and
     * starts MainActivity in a fresh task that replaces the current one. isLatest with forceUpdate
     * false gives a cancellable dialog with UPDATE and NO, THANKS. isLatest with forceUpdate true
     * gives a non-cancellable dialog with only UPDATE. isLatest false shows no dialog.
     */
    private fun handleForceUpdate(status: Status, forceUpdateResponse: ForceUpdateResponse?, message: String?) {
        when (status) {
            Status.LOADING -> {
                showLoading()
            }
            Status.SUCCESS -> {
                progressDisplay.hideProgress()
                forceUpdateResponse?.let { response ->
                    response.version?.forEach { model ->
                        if (model.logoutUser) {
                            preferenceHelper.clear()
                            val intent = Intent(requireActivity(), MainActivity::class.java)
                            // NEW_TASK with CLEAR_TASK removes the existing activities so back
                            // does not return to this screen after logout.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                        }
                        if (model.isLatest && !model.forceUpdate) {
                            val builder = AlertDialog.Builder(requireActivity())
                            builder.setTitle("New version available")
                            builder.setMessage("Please, update app to new version.")
                            builder.setPositiveButton("UPDATE", UpdateOptionalListener(this))
                            builder.setNegativeButton("NO, THANKS", NoThanksListener)
                            val alertDialog = builder.create()
                            alertDialog.setCancelable(true)
                            alertDialog.show()
                        }
                        if (model.isLatest && model.forceUpdate) {
                            val builder = AlertDialog.Builder(requireActivity())
                            builder.setTitle("New version available")
                            builder.setMessage("Please, update app to new version.")
                            builder.setPositiveButton("UPDATE", UpdateRequiredListener(this))
                            val alertDialog = builder.create()
                            // Not cancellable and with no negative button, so the dialog can only
                            // be left through the UPDATE listener.
                            alertDialog.setCancelable(false)
                            alertDialog.show()
                        }
                    }
                }
            }
            Status.ERROR -> {
                showError(message)
            }
        }
    }

    /**
     * Posts the whole personalized list on the default EventBus, then builds horizontal carousels
     * from each entry. When several entries carry product types or brands, each one replaces the
     * adapter set by the one before, so the last non-null list is what is shown.
     */
    private fun handlePersonalize(status: Status, userPersonalizeResponse: UserPersonalizeResponse?, message: String?) {
        when (status) {
            Status.LOADING -> {
                showLoading()
            }

            Status.SUCCESS -> {
                progressDisplay.hideProgress()
                userPersonalizeResponse?.let { response ->
                    response.personalizedResponseDto?.let { personalizeList ->
                        EventBus.getDefault().post(personalizeList)
                        personalizeList.forEach { personalizeResponse ->

                            personalizeResponse.productTypes?.let { productTypes ->
                                requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                                productTypeAdapter = ProductTypeAdapter(requireContext(), productTypes)
                                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = productTypeAdapter
                                // Set after construction, so the adapter is already attached
                                // before it has a listener.
                                productTypeAdapter?.clickListener = this
                            }
                            personalizeResponse.productBrand?.let { brandList ->
                                requireView().findViewById<RecyclerView>(R.id.brand_recyclerView).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                                productBrandAdapter = ProductBrandAdapter(requireContext(), brandList)
                                requireView().findViewById<RecyclerView>(R.id.brand_recyclerView).adapter = productBrandAdapter
                                productBrandAdapter?.setClickListener(this)
                            }
                        }
                    }
                }
            }

            Status.ERROR -> {
                showError(message)
            }
        }
    }

    /**
     * Saves name, user type and email to preferences, then shows the name and the avatar with the
     * same tile-or-URL rule as onResume. A locked user gets a non-cancellable dialog with no
     * buttons. A non-null group list rebuilds groupIds and may trigger the personalize request.
     */
    private fun handleUserProfile(status: Status, userProfileResponse: UserProfileResponse?, message: String?) {
        when (status) {
            Status.LOADING -> {
                showLoading()
            }

            Status.SUCCESS -> {
                progressDisplay.hideProgress()
                userProfileResponse?.let { response ->
                    response.user?.let { user ->
                        preferenceHelper.setUserName(user.name)
                        preferenceHelper.setUserType(user.userType)
                        preferenceHelper.setEmail(user.email)
                        requireView().findViewById<TextView>(R.id.tv_name).text = user.name
                        val picUrl: String? = preferenceHelper.getPicUrl()
                        // The picture URL comes from preferences, not from this response, so the
                        // avatar reflects whatever URL was saved last.
                        if (picUrl.isNullOrEmpty() || preferenceHelper.getPicUrl().equals("null", ignoreCase = true)) {
                            val tileBitmap: Bitmap = tileProvider.createTile(
                                preferenceHelper.getUserName(),
                                preferenceHelper.getUserName()?: "",
                                AppUtils.dpToPx(requireContext(), 30),
                                AppUtils.dpToPx(requireContext(), 30)

                            )

                            requireView().findViewById<CircleImageView>(R.id.iv_profile).setImageBitmap(tileBitmap)
                        } else {
                            Glide.with(requireActivity()).load(preferenceHelper.getPicUrl()).into(requireView().findViewById<CircleImageView>(R.id.iv_profile))
                        }
                        if(user.lock){
                            val builder = AlertDialog.Builder(requireActivity())
                            builder.setTitle("Account blocked")
                            builder.setMessage("Your account has been blocked for some reason.")
                            val alertDialog = builder.create()
                            alertDialog.setCancelable(false)
                            alertDialog.show()
                        }
                        user.groups?.let { groups ->
                            groupIds.clear()
                            groups.forEach { group ->
                                groupIds.add(group.groupId)
                            }
                            if (ToastHelper.isNetworkConnected(requireContext())) {
                                // The personalize request is sent at most once while isFirstLoad
                                // is true. After that, later profile updates still refresh
                                // groupIds but do not refetch product types or brands.
                                if (isFirstLoad) {
                                    // GroupIdList wraps the same groupIds instance that later
                                    // profile results clear and refill.
                                    homeViewModel.fetchUserPersonalizeProducts(GroupIdList(groupIds))
                                    isFirstLoad = false
                                }
                            } else {
                                ToastHelper.showNoNetwork(requireContext())
                            }
                        }
                    }
                }
            }
            Status.ERROR -> {
                showError(message)
            }
        }
    }

    /**
     * Opens the filter screen with the chosen type, empty brand and model, and the current group
     * ids.
     */
    override fun onProductTypeSelected(typeName: String) {
        val bundle = Bundle()
        bundle.putString("filterType", typeName)
        bundle.putString("filterBrand", "")
        bundle.putString("filterModel", "")
        bundle.putStringArrayList("groupIds", groupIds)
        val intent = Intent(requireActivity(), ProductResultByFilterActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Unlike the type case, filterType is put as null rather than an empty string, while model
     * stays empty.
     */
    override fun onBrandSelected(brandName: String?) {
        val bundle = Bundle()
        bundle.putString("filterType", null)
        bundle.putString("filterBrand", brandName)
        bundle.putString("filterModel", "")
        bundle.putStringArrayList("groupIds", groupIds)

        val intent = Intent(requireActivity(), ProductResultByFilterActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * The host must implement OnFragmentInteractionListener and ProgressDisplay; either check
     * failing throws a RuntimeException, so the fragment cannot attach to any other activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnFragmentInteractionListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    
        // requireActivity() succeeds here because super.onAttach has already run.
        if (requireActivity() is ProgressDisplay) {
            progressDisplay = requireActivity() as ProgressDisplay
        } else {
            throw RuntimeException("$context must implement ProgressDisplay")
        }
    }

    /**
     * Has no methods; it is used only for the type check in onAttach.
     */
    interface OnFragmentInteractionListener
}
