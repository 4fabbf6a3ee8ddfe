/*
 * Handles the result of a Dexter request for several permissions made for the post-creation
 * fragment. If every permission is granted, it calls the fragment's onPermissionsGranted.
 * Otherwise it shows a snackbar on the fragment's view that stays until dismissed. The snackbar's
 * action opens this app's system settings page and starts it for result with the fragment's
 * SETTINGS request code.
 */
package app.feed.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.google.android.material.snackbar.Snackbar
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import org.app.batterydukan.ui.main.Feed.CreatePostFragment

class CameraPermissionListener(private val createPostFragment: CreatePostFragment) : MultiplePermissionsListener {
    override fun onPermissionRationaleShouldBeShown(
        permissions: MutableList<PermissionRequest>?,
        token: PermissionToken?
    ) {
        // Continuing the request makes Dexter go on to the system permission dialog rather than
        // stopping at the rationale step.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted()) {
            createPostFragment.onPermissionsGranted()
        } else {
            Snackbar.make(createPostFragment.view!!, "Require camera and storage permission", Snackbar.LENGTH_INDEFINITE)
                .setAction("Settings") {
                    // Opens this app's system settings page. Request code SETTINGS returns to the
                    // fragment's result callback.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // A "package" scheme URI with this app's package name makes the settings
                    // screen open this app's own details page.
                    val uri = Uri.fromParts("package", createPostFragment.requireActivity().packageName, null)
                    intent.data = uri
                    createPostFragment.startActivityForResult(intent, CreatePostFragment.SETTINGS)
                }.show()
        }
    }
}
