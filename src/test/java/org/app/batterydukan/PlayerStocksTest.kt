/*
 * Tests the video player screen and the two stock screens. launchPlayer drives PlayerActivity's
 * lifecycle by hand so that the PersistableBundle form of onCreate runs, then starts and resumes
 * it. The player test follows one player through pause, resume and destroy, and checks that a
 * missing URL gives no player. The stock test reads bound rows from each screen's RecyclerView,
 * with rowText running the looper first so the rows are laid out.
 */
package org.app.batterydukan

import android.content.Intent
import android.os.Looper
import android.os.PersistableBundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.exoplayer2.ui.PlayerView
import org.app.batterydukan.ui.main.Feed.PlayerActivity
import org.app.batterydukan.ui.main.stock.StocksActivity
import org.app.batterydukan.ui.main.stock.StocksSummaryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PlayerStocksTest {

    /** Creates the player screen as Android creates a persistable activity: onCreate with a PersistableBundle. */
    private fun launchPlayer(url: String?): ActivityController<PlayerActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java).putExtra("videoUrl", url)
        val controller = Robolectric.buildActivity(PlayerActivity::class.java, intent)
        // Calling onCreate through the instrumentation with a PersistableBundle runs the
        // two-argument onCreate, which controller.create() would not call.
        InstrumentationRegistry.getInstrumentation().callActivityOnCreate(controller.get(), null, PersistableBundle())
        return controller.start().resume()
    }

    @Test
    fun playerPlaysTheUrlPausesAndResumesAndIsReleasedAtDestroy() {
        // The URL need not answer; only the player's state is checked.
        val controller = launchPlayer("http://127.0.0.1:1/video.mp4")
        val activity = controller.get()
        val player = activity.player
        assertNotNull(player)
        assertNotNull(activity.dataSourceFactory)
        assertSame(player, activity.findViewById<PlayerView>(R.id.player_view).player)
        assertTrue(player!!.playWhenReady)
        assertNotNull(player.currentMediaItem)
        // Pause clears playWhenReady and resume sets it again on the same player instance.
        controller.pause()
        assertFalse(player.playWhenReady)
        controller.resume()
        assertSame(player, activity.player)
        assertTrue(player.playWhenReady)
        // Destroy releases the player and sets the field to null.
        controller.pause().stop().destroy()
        assertNull(activity.player)

        // Without a videoUrl, no player is built and the view has none.
        val empty = launchPlayer(null).get()
        assertNull(empty.player)
        assertNull(empty.findViewById<PlayerView>(R.id.player_view).player)
    }

    private fun rowText(list: RecyclerView, position: Int, id: Int): String {
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    @Test
    fun stockScreensBindTheirRows() {
        val stocks = Robolectric.buildActivity(StocksActivity::class.java).setup().get()
        val groups = stocks.findViewById<RecyclerView>(R.id.model_rv)
        assertEquals(3, groups.adapter!!.itemCount)
        assertEquals("KLVNKLFN", rowText(groups, 1, R.id.tv_group_name))
        val models = rowText(groups, 1, R.id.tv_models)
        // The models text holds four lines, one per value checked below.
        assertEquals(4, models.lines().size)
        listOf("123456", "123434565678", "12-21-2019", "20 Days").forEach { assertTrue(models, models.contains(it)) }

        val summary = Robolectric.buildActivity(StocksSummaryActivity::class.java).setup().get()
        val recent = summary.findViewById<RecyclerView>(R.id.recentactivities_lv)
        assertEquals(3, recent.adapter!!.itemCount)
        // Title and details of the third row are joined, so each expected value may be in either
        // view.
        val row = rowText(recent, 2, R.id.tv_activity_title) + rowText(recent, 2, R.id.tv_activity_details)
        listOf("3", "A", "12-22-2010", "12-23-2019", "05-19-2016", "123456", "1000", "ABC", "Red")
            .forEach { assertTrue(row, row.contains(it)) }
        // Only checks that a click listener is set; the tap itself is not made.
        assertTrue(summary.findViewById<android.view.View>(R.id.purchase_iv).hasOnClickListeners())
    }
}
