/*
 * Drives the learn journey screen inside the dashboard against the server behind api. The path is:
 * sign in, pick grade "1", open the screen from the drawer, then expand topics and open each kind
 * of item in its viewer. Every helper goes through the lateinit activity a, so openJourney must
 * run before f, list or any view lookup. f and list are looked up again on each access, so they
 * follow fragment and view recreation. frame advances the paused main looper by 50 ms. settle
 * repeats that twenty times with real sleeps so background threads can post back.
 */
package com.dalvovia.teacher.fragments

import android.content.pm.ActivityInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
import com.dalvovia.teacher.activities.ActivityDashboard
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration

class LearnJourneyFragmentTest : AppTest() {
    private lateinit var a: ActivityDashboard
    /**
     * Exactly one LearnJourneyFragment must be attached. single() throws if there are none or
     * several.
     */
    private val f get() = a.supportFragmentManager.fragments.filterIsInstance<LearnJourneyFragment>().single()
    private val list get() = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    /**
     * Each round advances 50 ms of looper time and sleeps 25 ms of real time, so twenty rounds
     * take about half a second of real time for network and player threads.
     */
    private fun settle() = repeat(20) { frame(); Thread.sleep(25) }
    private fun <T : View> v(id: Int) = a.findViewById<T>(id)
    private fun shown(id: Int) = v<View>(id).visibility == View.VISIBLE
    private fun url(file: String) = api.baseUrl() + "files/" + file

    /**
     * Opens the grade picker and clicks the bound row whose filter text equals name. Only rows
     * already laid out are searched, and first throws if none matches.
     */
    private fun chooseGrade(name: String) {
        v<View>(R.id.gradeSpinner).performClick()
        frame()
        val rv = v<RecyclerView>(R.id.rv_filter)
        (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_filter_data).text == name }
            .findViewById<View>(R.id.mParent).performClick()
        frame()
    }

    /** Dashboard signed in as Meera, grade "1" chosen (Science first), Learn Journey from the drawer. */
    private fun openJourney() {
        signedInAs(MEERA_ID, "Meera Nair", "2468")
        a = Robolectric.buildActivity(ActivityDashboard::class.java).setup().get()
        // Waits for the grade list to arrive first, because chooseGrade can only see rows that are
        // already bound.
        idleUntil("grades") { a.gradeNameArrayList.contains("1") }
        chooseGrade("1")
        v<View>(R.id.imgMenu).performClick()
        a.navigationView.menu.performIdentifierAction(R.id.nav_learn_journey, 0)
        // Grade 1 has two topics, so two bound rows mean the list has loaded.
        idleUntil("topics") { list.childCount == 2 }
    }

    private fun topic(i: Int) = list.getChildAt(i)
    /**
     * A topic counts as expanded when its nested item list is visible.
     */
    private fun expanded(i: Int) = topic(i).findViewById<View>(R.id.rvItems).visibility == View.VISIBLE
    private fun toggle(i: Int, open: Boolean) {
        topic(i).findViewById<View>(R.id.ivExpandable).performClick()
        // Every poll advances the looper so the expand or collapse work gets to run.
        idleUntil("topic toggled") { frame(); expanded(i) == open }
    }

    /**
     * Walks the view tree depth first and collects every item-title view. Sub-topic headings and
     * items therefore come out in screen order.
     */
    private fun rows(v: View): List<TextView> = when {
        v is TextView && v.id == R.id.tvLvItem -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { rows(v.getChildAt(it)) }
        else -> listOf()
    }

    private fun item(name: String) = rows(list).first { it.text == name }
    private fun open(name: String) = item(name).performClick().also { frame() }
    /**
     * Finds the icon beside an item through the row's parent and returns the resource entry name
     * of the id Robolectric recorded when the drawable was created.
     */
    private fun icon(name: String) = a.resources.getResourceEntryName(
        shadowOf((item(name).parent as View).findViewById<ImageView>(R.id.ivLvIcon).drawable).createdFromResId
    )

    @Test
    fun lessonPlanTopicsExpandIntoSubTopicsAndItemsWithTypeIcons() {
        openJourney()
        assertEquals("Plants Around Us", topic(0).findViewById<TextView>(R.id.lvName).text)
        assertEquals("Simple Machines", topic(1).findViewById<TextView>(R.id.lvName).text)
        assertFalse(shown(R.id.loading_gif))
        toggle(0, true)
        assertFalse(shown(R.id.loading_gif))
        assertEquals(
            listOf("Parts of a Plant", "Parts of a plant (video)", "Plant song (audio)", "Leaf pattern (image)",
                "How Plants Grow", "Growth chart (PDF)", "Seed activity (document)", "Watering log (document)",
                "Growing plants (web page)"),
            rows(topic(0)).map { it.text.toString() }
        )
        toggle(1, true)
        assertEquals(listOf("Levers", "Levers at home (video)", "Lever worksheet (PDF)"), rows(topic(1)).map { it.text.toString() })
        // A row bound again (as when it scrolls back into view) keeps its own topic's items.
        list.adapter!!.notifyItemChanged(0)
        frame()
        assertEquals("Parts of a Plant", rows(topic(0)).first().text)
        // Images and documents share the lv_doc icon.
        assertEquals(
            listOf("lv_video", "lv_audio", "lv_doc", "lv_pdf", "lv_doc", "lv_html"),
            listOf("Parts of a plant (video)", "Plant song (audio)", "Leaf pattern (image)", "Growth chart (PDF)",
                "Seed activity (document)", "Growing plants (web page)").map { icon(it) }
        )
        toggle(0, false)
    }

    @Test
    fun itemsOpenInTheirViewersAndClose() {
        openJourney()
        toggle(0, true)

        open("Parts of a plant (video)")
        // The player is read once after opening, so the later checks all use the instance the
        // fragment created.
        val player = f.simpleExoPlayer
        assertTrue(shown(R.id.clAudio) && !shown(R.id.recyclerView))
        assertSame(player, v<PlayerView>(R.id.playerView1).player)
        assertEquals(Uri.parse(url("clip.wav")), player.currentMediaItem!!.playbackProperties!!.uri)
        // The clip may already have started (or ended) before the listener is there.
        var played = player.isPlaying || player.currentPosition > 0
        player.addListener(object : Player.Listener {
            // played only ever turns true, so a later pause does not undo it.
            override fun onIsPlayingChanged(isPlaying: Boolean) { played = played || isPlaying }
        })
        idleUntil("playing") { frame(); played }
        v<View>(R.id.ivFullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
        assertFalse(shown(R.id.headerRow1) || shown(R.id.headerRow2))
        v<View>(R.id.ivFullscreen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
        assertTrue(shown(R.id.headerRow1))
        v<View>(R.id.closeAudioBtn).performClick()
        assertEquals(Player.STATE_IDLE, player.playbackState)
        assertTrue(!shown(R.id.clAudio) && shown(R.id.recyclerView) && shown(R.id.headerRow2))

        open("Growth chart (PDF)")
        // Robolectric has no native PDF library, so the viewer logs an UnsatisfiedLinkError under
        // the PDFView tag. That log entry shows the downloaded file reached the viewer.
        idleUntil("pdf handed over") { frame(); ShadowLog.getLogsForTag("PDFView").isNotEmpty() }
        // The PDF is downloaded first into cacheDir/sample, and the file starts with the PDF
        // header.
        assertTrue(File(a.cacheDir, "sample").readText().startsWith("%PDF"))
        assertTrue(shown(R.id.clWebView) && shown(R.id.pdfView) && !shown(R.id.clearView) && !shown(R.id.loading_gif))
        assertTrue(ShadowLog.getLogsForTag("PDFView").single().throwable is UnsatisfiedLinkError)
        assertEquals(0, v<PDFView>(R.id.pdfView).pageCount)
        v<View>(R.id.closeWebViewBtn).performClick()
        // Closing the viewer deletes the cached download.
        assertFalse(File(a.cacheDir, "sample").exists())
        assertTrue(!shown(R.id.clWebView) && shown(R.id.recyclerView) && shown(R.id.headerRow2))

        open("Seed activity (document)")
        val web = v<WebView>(R.id.webView)
        assertTrue(shown(R.id.clWebView) && shown(R.id.tvPleaseWait) && !shown(R.id.webView))
        // Three seconds of looper time cover any delay before the preview URL is loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val loaded = shadowOf(web).lastLoadedUrl
        // The document loads through a viewer page. Its url query parameter carries the encoded
        // file URL, and more parameters follow it.
        assertTrue(loaded.contains("url=" + Uri.encode(url("notes.txt")) + "&"))
        // Robolectric's WebView never finishes a load on its own, so onPageFinished is called
        // directly to reveal the web view.
        shadowOf(web).webViewClient.onPageFinished(web, loaded)
        assertTrue(shown(R.id.webView) && !shown(R.id.tvPleaseWait))
        v<View>(R.id.closeWebViewBtn).performClick()
        assertTrue(!shown(R.id.clWebView) && shown(R.id.recyclerView))

        open("Leaf pattern (image)")
        assertTrue(shown(R.id.cl_image) && !shown(R.id.header_layout))
        idleUntil("image") { frame(); v<ImageView>(R.id.iv_image).drawable is BitmapDrawable }
        v<View>(R.id.closeBtn).performClick()
        assertTrue(!shown(R.id.cl_image) && shown(R.id.recyclerView) && shown(R.id.header_layout))

        open("Growing plants (web page)")
        // Web pages open in a Custom Tab, which arrives as a VIEW intent for the file URL carrying
        // the session extra.
        val tab = shadowOf(a).nextStartedActivity
        assertEquals("android.intent.action.VIEW", tab.action)
        assertEquals(Uri.parse(url("page.html")), tab.data)
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun audioKeepsItsControlsAndAnEmptyUrlPreviewLoadsNothing() {
        openJourney()
        toggle(0, true)
        val pv = v<PlayerView>(R.id.playerView1)
        val first = f.simpleExoPlayer
        open("Plant song (audio)")
        assertTrue(shown(R.id.clAudio))
        // Opening another item releases the earlier player. When its playback thread has ended,
        // the release is done.
        idleUntil("earlier player released") { !first.playbackLooper.thread.isAlive }
        // Audio keeps the controller up for good: timeout 0 and no hide on touch. Video then
        // brings back the 5000 ms timeout and hide on touch on the same view.
        assertEquals(0, pv.controllerShowTimeoutMs)
        assertFalse(pv.controllerHideOnTouch)
        v<View>(R.id.closeAudioBtn).performClick()
        open("Parts of a plant (video)")
        assertEquals(5000, pv.controllerShowTimeoutMs)
        assertTrue(pv.controllerHideOnTouch)
        v<View>(R.id.closeAudioBtn).performClick()

        // An empty URL still shows the document panel, but nothing is loaded and the waiting text
        // stays.
        f.previewPdf("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(shadowOf(v<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(shown(R.id.clWebView) && !shown(R.id.webView))
        assertEquals("Loading please wait...", v<TextView>(R.id.tvPleaseWait).text.toString())
    }

    @Test
    fun failedLoadsKeepTheScreenAndHideTheLoadingIndicator() {
        openJourney()
        toggle(0, true)
        open("Seed activity (document)")
        val web = v<WebView>(R.id.webView)
        // A simulated load error keeps the web view hidden and swaps the waiting text for the
        // error message.
        shadowOf(web).webViewClient.onReceivedError(web, null, object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        })
        assertTrue(shown(R.id.tvPleaseWait) && !shown(R.id.webView))
        assertEquals("Something went wrong please try again.", v<TextView>(R.id.tvPleaseWait).text.toString())
        v<View>(R.id.closeWebViewBtn).performClick()

        // From here on every request gets no reply. A topic still expands, the PDF leaves no file
        // and no viewer log, and the loading indicator stays hidden throughout.
        api.stop()
        topic(0).findViewById<View>(R.id.ivExpandable).performClick()
        settle()
        assertTrue(expanded(0) && !shown(R.id.loading_gif))

        open("Growth chart (PDF)")
        settle()
        assertFalse(File(a.cacheDir, "sample").exists())
        assertTrue(!shown(R.id.clearView) && !shown(R.id.loading_gif) && ShadowLog.getLogsForTag("PDFView").isEmpty())
        v<View>(R.id.closeWebViewBtn).performClick()
        assertTrue(!shown(R.id.clWebView) && !shown(R.id.loading_gif) && shown(R.id.headerRow2))

        chooseGrade("2")
        settle()
        // Grade 2 with no reply leaves the topic list empty and the adapter unset.
        assertEquals(0, f.topicNameArrayList.size)
        assertNull(list.adapter)
        assertFalse(shown(R.id.loading_gif))
    }
}
