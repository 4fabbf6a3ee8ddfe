package org.app.batterydukan.ui.main.Feed

import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import d.x.v
import e.j.b.a.g_2
import e.j.b.a.h0
import e.j.b.a.i_2
import e.j.b.a.t0.c_2
import e.j.b.a.v0.k_2
import e.j.b.a.v0.u
import e.j.b.a.w0.d0
import f.b.e.a_2
import org.app.batterydukan.R

class PlayerActivity: a_2() {

    var player : h0?=null
    var dataSourceFactory : k_2.a_2?=null
    var trackSelector : c_2?=null

    /**
     * This two-argument overload runs only for activities declared with persistableMode
     * persistAcrossReboots. All setup lives here.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        setContentView(R.layout.activity_player)
        val url = intent.getStringExtra("videoUrl")
        // A missing or empty videoUrl extra leaves the screen without a player.
        if (!url.isNullOrEmpty()) {

            trackSelector = c_2()
            player = h0(
                this, i_2(this, 0), trackSelector,
                g_2(), null, v.c(), e.j.b.a.j0.a_2.a_3(),
                d0.a()
            )

            val playerView = findViewById<SimpleExoPlayerView>(R.id.player_view)
            playerView.player = player
            player?.a(true)
            val extractorsFactory = e.j.b.a.n0.e_2()
            val mediaSource = e.j.b.a.r0.v(
                Uri.parse(url), dataSourceFactory,
                extractorsFactory, u(), null, 1048576, null
            )
            player?.a(mediaSource, true, true)

        }

    }

        override fun onPause() {
            super.onPause()
            player?.c()
            // The player is created only in onCreate, so it is not rebuilt when the activity
            // resumes.
            player = null
        }
}
