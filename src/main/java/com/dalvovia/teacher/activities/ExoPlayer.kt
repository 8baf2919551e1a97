/*
 * Plays one remote video in an ExoPlayer view as soon as the activity is created. onCreate builds
 * the player, attaches it to the layout's PlayerView, queues and prepares the single item, and
 * makes the fullscreen icon switch screen orientation. onPause and onDestroy act on that same
 * player, which onCreate must already have built.
 */
package com.dalvovia.teacher.activities

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.dalvovia.teacher.R

class ExoPlayer : AppCompatActivity() {

    lateinit var simpleExoPlayer: SimpleExoPlayer
    lateinit var playerView: PlayerView
    /**
     * Starts false, so the first tap requests landscape; each tap sets the orientation and then
     * flips this flag.
     */
    var fullscreen = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player)

        simpleExoPlayer = SimpleExoPlayer.Builder(this).build()
        playerView = findViewById(R.id.playerView)
        playerView.player = simpleExoPlayer
        var mediaItem =
            MediaItem.fromUri("http://commondatastorage.googleapis.com/gtv-videos-bucket/sample/BigBuckBunny.mp4")

        simpleExoPlayer.addMediaItem(mediaItem)
        simpleExoPlayer.prepare()
        simpleExoPlayer.play()
        // The icon is looked up inside playerView, so the player view's layout must contain
        // ivFullscreen.
        playerView.findViewById<ImageView>(R.id.ivFullscreen).setOnClickListener(View.OnClickListener {
            Toast.makeText(this, "Full Screen", Toast.LENGTH_SHORT).show()
            if (fullscreen) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            fullscreen = !fullscreen

        })

    }

    override fun onPause() {
        super.onPause()
        simpleExoPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once released, the player cannot be used again.
        simpleExoPlayer.release()
    }
}
