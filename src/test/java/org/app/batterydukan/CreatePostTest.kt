/*
 * Drives the create-post flow under Robolectric against a BackendServer opened for the first test.
 * The flow runs from the feed's create button through the image picker and title to the post
 * request, then back to the feed. That test pauses the home activity while CreatePostActivity runs
 * from the intent the feed started. It then resumes home, so the feed reloads and shows the new
 * post first. The second test needs no server: an empty title sends nothing, and denied
 * permissions lead to a snackbar whose action opens app settings and asks again on return.
 */
package org.app.batterydukan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.*
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.R as MR
import com.karumi.dexter.DexterActivity
import org.app.batterydukan.ui.main.Feed.*
import org.app.batterydukan.ui.prefs.PreferenceHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CreatePostTest {
    /**
     * A getter rather than a stored value, so it is read from the running Robolectric environment
     * each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The two permissions the tests grant or deny together before tapping add photo.
     */
    private val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
    /**
     * Read fresh on each access. It is false when the key is absent, true once a post has been
     * sent, and false again after the feed reloads, as the first test asserts.
     */
    private val created get() = PreferenceHelper(app).prefs.getBoolean("is_post_created", false)
    /**
     * Runs the main looper's queued tasks; taps that post work, such as the permission flow and
     * the picker launch, only take effect after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun postWithTitleAndImageReloadsTheFeed() {
        BackendServer().use {
            val (home, feeds) = openFeed()
            feeds.requireView().tapId(R.id.iv_create_post)
            home.pause()
            // The create screen is built from the intent the feed tap started, after home was
            // paused, so both screens follow the lifecycle order Android would use.
            val activity = Robolectric.buildActivity(CreatePostActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            // Granted before tapping add photo, so the tap leads straight to a GET_CONTENT picker
            // for images.
            shadowOf(app).grantPermissions(*perms)
            activity.tapId(R.id.btn_add_photo)
            idle()
            val pick = shadowOf(activity).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
            assertEquals("image/*", pick.type)
            // a content Uri: a file Uri makes ImageView use file descriptors, closed to this JVM
            val image = File("stubs/images/sample.png").readBytes()
            val uri = Uri.parse("content://media.test/images/1")
            shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { image.inputStream() }
            // Answers the picker with the registered content Uri; the preview then reads the same
            // bytes through the resolver supplier.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
            val preview = activity.findViewById<ImageView>(R.id.iv_post_image)
            assertEquals(View.VISIBLE, preview.visibility)
            assertNotNull(preview.drawable)

            activity.findViewById<EditText>(R.id.et_post_title).setText("Exide Mileage restocked")
            activity.tapId(R.id.btn_post)
            // The activity finishes only once the post request has been answered, and by then the
            // created flag is set.
            BackendServer.idleUntil { activity.isFinishing }
            assertTrue(activity.isFinishing)
            assertTrue(created)

            // Resuming home is what makes the feed reload: the four existing posts plus the new
            // one at the top give five.
            home.resume()
            BackendServer.idleUntil { feeds.posts.size == 5 && feeds.lastPageReached }
            assertEquals("Exide Mileage restocked", feeds.row(0).textOf(R.id.content_tv))
            // The stored image URL serves exactly the picked bytes, so the upload carried the
            // image unchanged.
            assertArrayEquals(image, URL(feeds.posts[0].imageUrl).readBytes())
            assertFalse(created)
            assertTrue("paging goes on after the reload", feeds.lastPageReached)
        }
    }

    @Test
    fun emptyTitleSendsNothingAndDeniedPermissionShowsSnackbar() {
        val activity = Robolectric.buildActivity(CreatePostActivity::class.java).setup().get()
        // Using the fragment as owner with its own factory returns the same view model instance
        // the fragment uses. Its result stays null because no request was made.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as CreatePostFragment
        activity.tapId(R.id.btn_post)
        assertEquals("Please write something to post", ShadowToast.getTextOfLatestToast())
        assertNull(ViewModelProvider(fragment, fragment.viewModelFactory)[CreatePostViewModel::class.java].createPostResult().value)

        shadowOf(app).denyPermissions(*perms)
        activity.tapId(R.id.btn_add_photo)
        idle()
        // The permission request goes through a separate DexterActivity, so the test builds it
        // from the started intent and answers its request with every permission denied.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val request = shadowOf(dexter).lastRequestedPermission
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertEquals("Require camera and storage permission",
            activity.findViewById<TextView>(MR.id.snackbar_text).text.toString())

        // Settings, and back from it (request code 1000): the permissions are asked again
        activity.tapId(MR.id.snackbar_action)
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // Even a cancelled return from settings starts the permission activity again.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(DexterActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
