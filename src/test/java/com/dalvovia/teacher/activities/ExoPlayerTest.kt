/*
 * Plays MainActivity's sample video through the ExoPlayer activity and checks how the player
 * follows the lifecycle. The HTTP proxy port is pointed at ApiStub for the test and restored in
 * finally. The player is checked to carry the one item, then waited on until its position moves.
 * The test then toggles landscape and portrait with the fullscreen button, expects a pause on
 * onPause and expects a release on destroy.
 */
package com.dalvovia.teacher.activities

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
import com.google.android.exoplayer2.Player
import java.net.URI
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ExoPlayerTest : AppTest() {
    @Test
    fun playsItsItemTogglesOrientationPausesOnPauseAndReleasesOnDestroy() {
        // The sample video's internet host is reached through the proxy setting, here the API stand-in.
        val port = System.getProperty("http.proxyPort")
        // The stub's port is taken from its base URL.
        System.setProperty("http.proxyPort", URI(api.baseUrl()).port.toString())
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.findViewById<View>(R.id.exoplayer_video).performClick()
            // The intent that MainActivity started is replayed into a controller, so the test can
            // step the lifecycle by hand.
            val c = Robolectric.buildActivity(ExoPlayer::class.java, shadowOf(main).nextStartedActivity).setup()
            val a = c.get()
            val p = a.simpleExoPlayer
            assertSame(p, a.playerView.player)
            assertEquals(1, p.mediaItemCount)
            // The item is identified by the last path segment of its URI.
            assertEquals("BigBuckBunny.mp4", p.currentMediaItem!!.playbackProperties!!.uri.lastPathSegment)
            // The item may already have started (or ended) before the listener is there.
            var played = p.isPlaying || p.currentPosition > 0
            // The listener records any later start, so the wait below still passes if playback
            // begins between these lines.
            p.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) { played = played || isPlaying }
            })
            // Each pass moves the main looper on by 50 ms so the player's posted events run.
            // Success needs a start and a position above zero.
            idleUntil("playing") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); played && p.currentPosition > 0 }
            assertTrue(p.playWhenReady)
            val full = a.playerView.findViewById<View>(R.id.ivFullscreen)
            full.performClick()
            // The first press goes to landscape and toasts; the second press goes back to
            // portrait.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
            assertEquals("Full Screen", ShadowToast.getTextOfLatestToast())
            full.performClick()
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
            c.pause()
            // Pausing the activity clears playWhenReady on the same player.
            assertFalse(p.playWhenReady)
            c.stop().destroy()
            // Release ends the playback thread, so the wait is for that thread to stop.
            idleUntil("player released") { !p.playbackLooper.thread.isAlive }
        } finally {
            System.setProperty("http.proxyPort", port)
        }
    }
}
