/*
 * Plays a single video given by the "videoUrl" intent extra, using ExoPlayer with a progressive
 * media source. onPause and onResume toggle playWhenReady, and onDestroy releases the player. When
 * the extra is missing or empty, no player is built, and the null-safe calls make the lifecycle
 * methods do nothing.
 */
package org.app.batterydukan.ui.main.Feed

import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import dagger.android.support.DaggerAppCompatActivity
import org.app.batterydukan.R

class PlayerActivity: DaggerAppCompatActivity() {

    var player : SimpleExoPlayer?=null
    var dataSourceFactory : DataSource.Factory?=null
    var trackSelector : DefaultTrackSelector?=null

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        setContentView(R.layout.activity_player)
        val url = intent.getStringExtra("videoUrl")
        // Player, track selector and data source are created only for a non-empty URL.
        if (!url.isNullOrEmpty()) {

            trackSelector = DefaultTrackSelector(this)
            player = SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector!!).build()
            dataSourceFactory = DefaultDataSourceFactory(this, "batterydukan")

            val playerView = findViewById<PlayerView>(R.id.player_view)
            playerView.player = player
            player?.setPlayWhenReady(true)
            val extractorsFactory = DefaultExtractorsFactory()
            val mediaSource = ProgressiveMediaSource.Factory(
                dataSourceFactory!!, extractorsFactory
            ).createMediaSource(MediaItem.fromUri(Uri.parse(url)))
            // The second argument resets the player's position before it is prepared.
            player?.setMediaSource(mediaSource, true)
            player?.prepare()

        }

    }

        override fun onPause() {
            super.onPause()
            // The player is created only in onCreate, so it is paused here and released only at
            // destroy; onResume plays it on.
            player?.setPlayWhenReady(false)
        }

        override fun onResume() {
            super.onResume()
            player?.setPlayWhenReady(true)
        }

        override fun onDestroy() {
            super.onDestroy()
            player?.release()
            // Cleared after release so a later call through player does nothing.
            player = null
        }
}
