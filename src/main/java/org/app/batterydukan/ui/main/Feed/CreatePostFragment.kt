/*
 * Screen for writing a post. Tapping add photo runs the permission check, whose listener calls
 * onPermissionsGranted to open the image picker; the picked image comes back through
 * onActivityResult, which stores imageUri and shows a preview. Tapping post reads the image bytes
 * and hands title, bytes and MIME type to CreatePostViewModel, whose result LiveData then closes
 * the activity after setting is_post_created, or shows a toast.
 */
package org.app.batterydukan.ui.main.Feed

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.feed.ui.CameraPermissionListener
import com.karumi.dexter.Dexter
import dagger.android.support.DaggerFragment
import org.app.batterydukan.R
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.app.batterydukan.utils.Status
import org.app.batterydukan.utils.ToastHelper
import javax.inject.Inject

/**
 * A title and an optional photo, posted to the feed. The photo is picked after Dexter has the
 * camera and storage permissions.
 */
class CreatePostFragment : DaggerFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var preferenceHelper: PreferenceHelper

    /**
     * Lazy so it is built on first use, after injection has set viewModelFactory; scoped to this
     * fragment.
     */
    private val createPostViewModel: CreatePostViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[CreatePostViewModel::class.java]
    }

    /**
     * Set only by a picker result; it lives in a plain field and is lost when the fragment is
     * recreated.
     */
    var imageUri: Uri? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_create_post, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_add_photo).setOnClickListener { requestPermissions() }
        view.findViewById<View>(R.id.btn_post).setOnClickListener { post() }
        createPostViewModel.createPostResult().observe(viewLifecycleOwner) { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    // The is_post_created flag is written to shared preferences before finishing,
                    // so it outlasts this activity.
                    preferenceHelper.prefs.edit().putBoolean("is_post_created", true).apply()
                    requireActivity().finish()
                }
                Status.ERROR -> ToastHelper.showToast(requireContext(), result.message ?: getString(R.string.something_went_wrong))
                Status.LOADING -> {}
            }
        }
    }

    private fun requestPermissions() {
        Dexter.withContext(requireActivity())
            .withPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            .withListener(CameraPermissionListener(this))
            .check()
    }

    /**
     * Called by CameraPermissionListener once both permissions are granted.
     */
    fun onPermissionsGranted() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        startActivityForResult(intent, PICK_IMAGE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A return with the SETTINGS code checks the permissions again, whatever resultCode is.
        if (requestCode == SETTINGS) {
            requestPermissions()
        } else if (requestCode == PICK_IMAGE && data?.data != null) {
            imageUri = data.data
            requireView().findViewById<ImageView>(R.id.iv_post_image).apply {
                setImageURI(imageUri)
                visibility = View.VISIBLE
            }
        }
    }

    private fun post() {
        val title = requireView().findViewById<EditText>(R.id.et_post_title).text.toString().trim()
        // A title of only spaces trims to empty and is refused.
        if (title.isEmpty()) {
            ToastHelper.showToast(requireContext(), "Please write something to post")
            return
        }
        val resolver = requireContext().contentResolver
        // Reads the whole image into memory; if the resolver gives no stream, image is null and
        // only the title is posted.
        val image = imageUri?.let { uri -> resolver.openInputStream(uri)?.use { it.readBytes() } }
        // The resolver's MIME type may be null; the view model then uses image/png.
        createPostViewModel.createPost(title, image, imageUri?.let { resolver.getType(it) })
    }

    companion object {
        /**
         * Request codes that tell the picker's result apart from the settings return in
         * onActivityResult.
         */
        const val PICK_IMAGE = 1001
        const val SETTINGS = 1000
    }
}
