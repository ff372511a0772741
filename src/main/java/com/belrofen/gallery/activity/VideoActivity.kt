/*
 * Plays one video from a URL passed in the launching intent, using an ExoPlayer bound to the
 * layout's PlayerView. start() puts the URL into the "previewUrl" extra and onCreate reads it
 * back. The lifecycle callbacks then create the player with initPlayer and tear it down with
 * releasePlayer in matched pairs, whose timing depends on the API level. releasePlayer saves the
 * play-when-ready flag, window index and position into fields that the next initPlayer restores,
 * so playback resumes where it stopped. An inner listener shows the progress bar only while
 * buffering.
 */
package com.belrofen.gallery.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.belrofen.gallery.R

class VideoActivity : AppCompatActivity() {

    private var player: SimpleExoPlayer? = null
    private lateinit var url: String
    /**
     * These three fields are restored into each new player by initPlayer and refreshed by
     * releasePlayer. A first launch starts at window 0, position 0, playing automatically.
     */
    private var currentWindow = 0
    private var playbackPosition: Long = 0
    private var playWhenReady = true
    private lateinit var playerEventListener: PlayerEventListener

    companion object {
        const val TAG = "VideoActivity"
        @JvmStatic
        fun start(context: Context, url: String?) {
            context.startActivity(Intent(context, VideoActivity::class.java).apply {
                // The key must match the one onCreate reads. A null url is passed through
                // unchanged.
                putExtra("previewUrl", url)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)
        val toolbar = findViewById<Toolbar>(R.id.toolBar)
        setSupportActionBar(toolbar)
        url = intent.getStringExtra("previewUrl")

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // A single listener instance is created once, so the same object can be added to and
        // removed from each player created across lifecycle cycles.
        playerEventListener = PlayerEventListener()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home){
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun hideSystemUi() {
        val playerView = findViewById<PlayerView>(R.id.playerView)
        // Sticky immersive mode hides the status and navigation bars. A swipe brings them back
        // only briefly, and the layout flags keep the content from resizing when they appear.
        playerView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    private fun initPlayer() {
        // A new player is built on every call, so the previous one must already be released; each
        // lifecycle path runs releasePlayer before the next initPlayer.
        player = SimpleExoPlayer.Builder(this).build()
        val playerView = findViewById<PlayerView>(R.id.playerView)
        playerView.player = player
        val uri = Uri.parse(url)
        val dataSourceFactory = DefaultDataSourceFactory(this, packageName)
        val mediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        player?.playWhenReady = playWhenReady
        // Seeking happens before prepare so that the restored window and position apply to the new
        // media source.
        player?.seekTo(currentWindow, playbackPosition)
        player?.addListener(playerEventListener)
        // Both reset flags are false, so prepare keeps the seek and the playWhenReady value set
        // just above.
        player?.prepare(mediaSource, false, false)
    }

    private fun releasePlayer() {
        player?.apply {
            // The qualified this is needed because the player's own playWhenReady property shadows
            // the activity field inside apply.
            this@VideoActivity.playWhenReady = this.playWhenReady
            playbackPosition = this.currentPosition
            currentWindow = this.currentWindowIndex
            removeListener(playerEventListener)
            release()
        }
        // Clearing the reference makes later player?. calls no-ops until initPlayer runs again.
        player = null
    }

    override fun onStart() {
        super.onStart()
        // From API 24 (N) onward the player lives from onStart to onStop, so video keeps playing
        // while the activity is visible but paused, for example in multi-window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            initPlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
        // Below N the player is always created here and released in onPause. On N and above this
        // only runs as a fallback when the view has no player.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N || findViewById<PlayerView>(R.id.playerView).player == null)) {
            initPlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            releasePlayer()
        }
    }

    inner class PlayerEventListener : Player.EventListener{
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Log.d(
                TAG,
                "changed state to $playbackState playWhenReady: $playWhenReady"
            )
            // Only buffering shows the spinner. Idle, ready and ended all hide it, and any other
            // state leaves it unchanged.
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                    progressBar.visibility = View.VISIBLE
                }
                Player.STATE_IDLE,
                Player.STATE_READY,
                Player.STATE_ENDED -> {
                    val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                    progressBar.visibility = View.GONE
                }
            }
        }
    }
}
