package com.dalvovia.teacher.activities

import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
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
    fun playsItsItemTogglesOrientationAndPausesOnPause() {
        val c = Robolectric.buildActivity(ExoPlayer::class.java).setup()
        val a = c.get()
        val p = a.simpleExoPlayer
        assertSame(p, a.playerView.player)
        assertEquals(1, p.mediaItemCount)
        assertEquals("BigBuckBunny.mp4", p.currentMediaItem!!.playbackProperties!!.uri.lastPathSegment)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(p.playWhenReady)
        val full = a.playerView.findViewById<View>(R.id.ivFullscreen)
        full.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
        assertEquals("Full Screen", ShadowToast.getTextOfLatestToast())
        full.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
        c.pause()
        assertFalse(p.playWhenReady)
        p.release()
    }
}
