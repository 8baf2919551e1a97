/*
 * Shows a subject's and grade's learner journey as a three-level list, and opens each listed
 * resource in a matching viewer on the same screen. onViewCreated reads the subject and grade ids
 * from ActivityDashboard, loads topics on a coroutine and attaches LearningVaultTreeAdapter. Each
 * of its rows nests a LearningVaultAdapter of sub-topics, and each of those rows nests a
 * VideoLinkAdapter of links. Tapping a link name calls displayLVDetails, which picks a viewer by
 * LearningVaultId: the ExoPlayer panel, the downloaded-PDF view, the web document preview, the
 * image panel or a Custom Tab. Each viewer hides the list and parts of the dashboard header, and
 * its close control shows them again.
 */
package com.dalvovia.teacher.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.R
import com.dalvovia.teacher.activities.ActivityDashboard
import com.dalvovia.teacher.data.VideoLink

import java.io.File
import java.io.IOException
import java.lang.reflect.Type

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import okio.buffer
import okio.sink

import org.json.JSONObject

/**
 * Must be hosted by ActivityDashboard, because most handlers cast activity to it and reach its
 * header views, loading_gif and rv_filter directly.
 */
class LearnJourneyFragment : Fragment() {

    /**
     * Filled from the bundled raw JSON by getLearningJourneyList and null until that runs.
     */
    private var learnJourneyTocList: ArrayList<LearnJourneyData>? = null
    /**
     * Built in onCreateView and replaced on every openVideoPlayer call; onPause pauses and
     * onDestroyView releases whichever instance the field holds at that moment.
     */
    lateinit var simpleExoPlayer: SimpleExoPlayer
    private var playWhenReady = true
    /**
     * Holds the URL of the last item that displayLVDetails sent to the player.
     */
    var lvMp3Url=""
    /**
     * releaseAudio stops and resets this player only when it is not null.
     */
    private var mMediaPlayer: MediaPlayer? = null
    private var isMediaPlayerJustStarted=false

    lateinit var playerView: PlayerView


    private var currentItem: Int = 0

    private var playbackPosition = 0L
    /**
     * True while the player is in landscape fullscreen; the ivFullScreen handler reads it to pick
     * the next orientation, then flips it.
     */
    var fullscreen = false

    /**
     * Copied from ActivityDashboard in onViewCreated and passed to getLessonPlan; both stay 0
     * until then.
     */
    var subjectId = 0
    var gradeId = 0
    private lateinit var pdfView: PDFView

    private lateinit var cl_image: ConstraintLayout
    private lateinit var iv_image: ImageView
    private lateinit var clWebView: CardView
    private lateinit var closeBtn: Button
    private lateinit var progressBuffer: ProgressBar

    private lateinit var webView: WebView
    private lateinit var tvPleaseWait: TextView
    private lateinit var closeAudioBtn: ImageView

    private lateinit var clAudio: ConstraintLayout

    private lateinit var closeWebViewBtn: Button
    private lateinit var clearView: View

    private lateinit var audioControllerOne: ConstraintLayout
    private lateinit var audioPlayPauseOne: ImageView
    private lateinit var audioSeekbar: SeekBar
    private lateinit var ivFullScreen: ImageView

    /**
     * The encoded document address that previewPdf appends to the Google Docs viewer link;
     * closeDocument clears it.
     */
    private var finalurl = ""
    /**
     * Top-level rows of the tree; LearningVaultTreeAdapter keeps a reference to this same list
     * rather than a copy, so it shows whatever the list holds when rows are bound.
     */
    val topicNameArrayList = ArrayList<LearnJourneyTopicName>()
    /**
     * LearningVaultAdapter.setData points an adapter's rows at this shared list.
     */
    val learnJourneySubList = ArrayList<LearnJourneyData>()
    private lateinit var rvLvList: RecyclerView

    private lateinit var tv_table_of_content: TextView

    /**
     * Inflates the layout, stores every view in the lateinit fields and builds the first
     * ExoPlayer; every later method reads these fields, so none of them may run before this one.
     */
    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?

    ): View? {


        val view = inflater.inflate(R.layout.fragment_learn_journey, container, false)
        pdfView = view.findViewById(R.id.pdfView)
        clearView = view.findViewById(R.id.clearView)
        rvLvList = view.findViewById(R.id.recyclerView)
        cl_image = view.findViewById(R.id.cl_image)
        iv_image = view.findViewById(R.id.iv_image)

        closeBtn = view.findViewById(R.id.closeBtn)
        clWebView = view.findViewById(R.id.clWebView)
        webView = view.findViewById(R.id.webView)
        tvPleaseWait = view.findViewById(R.id.tvPleaseWait)
        closeWebViewBtn = view.findViewById(R.id.closeWebViewBtn)
        tv_table_of_content = view.findViewById(R.id.tv_table_of_content)
        clAudio = view.findViewById(R.id.clAudio)
        progressBuffer = view.findViewById(R.id.progressBuffer)
        audioControllerOne = view.findViewById(R.id.audioControllerOne)
        audioPlayPauseOne = view.findViewById(R.id.audioPlayPauseOne)
        audioSeekbar = view.findViewById(R.id.audioSeekbar)
        closeAudioBtn = view.findViewById(R.id.closeAudioBtn)
        ivFullScreen = view.findViewById(R.id.ivFullscreen)



        // A player has to exist from the start, because onPause and onDestroyView call it without
        // checks and openVideoPlayer releases it before building a new one.
        simpleExoPlayer = SimpleExoPlayer.Builder(requireContext()).build()
        playerView = view.findViewById(R.id.playerView1)


        return view

    }


    /**
     * Runs after onCreateView, so the lateinit views exist; it switches the activity header to a
     * back button and a title, records this screen in ActivityDashboard, starts the topic load and
     * wires the close and fullscreen buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().findViewById<ImageView>(R.id.imgMenu).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.imgBackBtn).visibility = View.VISIBLE
        requireActivity().findViewById<TextView>(R.id.txtHeader).text = "Learner Journey"
        ActivityDashboard.currentFragment = "LearnJourneyFragment"
        subjectId = ActivityDashboard.requiredSubjectId
        gradeId = ActivityDashboard.requireGradeId
        rvLvList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        // The load runs on lifecycleScope and suspends, so the layout manager set just above is
        // already in place when the adapter is attached.
        getLessonPlanData()


        setUpFullScreen()


        // Closes the image panel used for id 4 and shows again the list, the table-of-contents
        // title, headerRow2, the divider and header_layout, which displayLVDetails hid.
        closeBtn.setOnClickListener {

            (activity as ActivityDashboard).headerRow2.visibility = View.VISIBLE
            (activity as ActivityDashboard).headerDivider.visibility = View.VISIBLE

            cl_image.visibility = View.GONE
            rvLvList.visibility = View.VISIBLE
            tv_table_of_content.visibility = View.VISIBLE
            (activity as ActivityDashboard).findViewById<ConstraintLayout>(R.id.header_layout).visibility =
                View.VISIBLE

        }

        // Closes the player panel used for ids 1 and 2.
        closeAudioBtn.setOnClickListener {

            // If the player was left in landscape, portrait is requested and the header rows that
            // fullscreen hid are shown before the panel closes.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                (activity as ActivityDashboard).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                requireActivity().findViewById<ConstraintLayout>(R.id.headerRow1).visibility =
                    View.VISIBLE
                requireActivity().findViewById<ConstraintLayout>(R.id.headerRow2).visibility =
                    View.VISIBLE
                requireActivity().findViewById<View>(R.id.headerDivider).visibility = View.VISIBLE
            }




            releasePlayer()
            // stop halts playback but keeps this player instance; the next openVideoPlayer call
            // releases and replaces it.
            simpleExoPlayer.stop()

            clAudio.visibility = View.GONE
            rvLvList.visibility = View.VISIBLE
            tv_table_of_content.visibility = View.VISIBLE
            (activity as ActivityDashboard).findViewById<ConstraintLayout>(R.id.header_layout).visibility =
                View.VISIBLE
            (activity as ActivityDashboard).findViewById<ConstraintLayout>(R.id.headerRow2).visibility =
                View.VISIBLE
            (activity as ActivityDashboard).findViewById<View>(R.id.headerDivider).visibility = View.VISIBLE
        }

        // This is the listener that stays on ivFullScreen. Going fullscreen forces landscape, hides
        // all three header parts and shows the exit icon; leaving restores portrait and the
        // fullscreen icon but shows only headerRow1 again.
        ivFullScreen.setOnClickListener {
            if (fullscreen) {
                (activity as ActivityDashboard).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                requireActivity().findViewById<ConstraintLayout>(R.id.headerRow1).visibility =
                    View.VISIBLE
            } else {
                (activity as ActivityDashboard).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                requireActivity().findViewById<ConstraintLayout>(R.id.headerRow1).visibility =
                    View.GONE
                requireActivity().findViewById<ConstraintLayout>(R.id.headerRow2).visibility =
                    View.GONE
                requireActivity().findViewById<View>(R.id.headerDivider).visibility = View.GONE
            }
            // The icon is chosen from the value before the flip: a tap when fullscreen is false
            // shows exit_fullscreen, and a tap when it is true shows fullscreen_icon.
            ivFullScreen.setImageResource(if (fullscreen) R.drawable.fullscreen_icon else R.drawable.exit_fullscreen)
            fullscreen = !fullscreen
        }


    }


    /**
     * Installs the first fullscreen click handler, which requests landscape or portrait and swaps
     * the icon to match.
     */
    private fun setUpFullScreen() {

        // onViewCreated sets another click listener on ivFullScreen right after this call, and a
        // view keeps only its last listener, so that later listener, which swaps the icon too, is
        // the one that runs. Both handlers flip the same fullscreen flag.
        ivFullScreen.setOnClickListener {

            if (!fullscreen) {
                (activity as ActivityDashboard).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                // getDrawable with a theme argument needs API 21, so on older devices this handler
                // changes only the orientation and leaves the icon as it was.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivFullScreen.setImageDrawable(
                        resources.getDrawable(
                            R.drawable.exit_fullscreen,
                            null
                        )
                    )
                }
            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ivFullScreen.setImageDrawable(
                        resources.getDrawable(
                            R.drawable.fullscreen_icon,
                            null
                        )
                    )
                }
                (activity as ActivityDashboard).requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }


            fullscreen = !fullscreen
        }


    }

    /**
     * Starts the topic load on lifecycleScope, which runs on the main thread, so the loading_gif
     * and adapter changes made after the suspend call happen on the UI thread.
     */
    private fun getLessonPlanData() {
        lifecycleScope.launch {
            val lessonPlanList = getLessonPlan(requireContext(), subjectId, gradeId)
            (activity as ActivityDashboard).loading_gif.visibility = View.GONE
            if (lessonPlanList) {

                // The adapter wraps topicNameArrayList itself, so its rows are whatever that list
                // holds when they are bound.
                val myAdapter = LearningVaultTreeAdapter(topicNameArrayList)
                rvLvList.adapter = myAdapter

            }

        }
    }


    /**
     * Plays one URL in playerView and sets the controller behaviour from the item's
     * learningVaultId.
     */
    fun openVideoPlayer(videoURL: String, learningVaultId: Int) {


        // Each call releases the previous player, builds a new one and attaches it to playerView;
        // the field then points to this one, so onPause and the close button act on the newest
        // instance. With a fresh player the playlist holds just this item.
        simpleExoPlayer.release()
        simpleExoPlayer = SimpleExoPlayer.Builder(requireContext()).build()
        playerView.player = simpleExoPlayer

        // Id 2 carries the audio icon in VideoLinkAdapter. A timeout of 0 keeps the controls
        // on screen until hidden by hand, and with hideOnTouch false a tap does not hide them
        // either.
        if (learningVaultId == 2) {
            playerView.controllerHideOnTouch = false
            playerView.controllerShowTimeoutMs = 0
        } else {
            playerView.controllerHideOnTouch = true
            // Other ids hide the controller after 5000 ms of no interaction, or straight away on a
            // tap.
            playerView.controllerShowTimeoutMs = 5000
        }

        val mediaItem =
            MediaItem.fromUri(videoURL.toUri())
        simpleExoPlayer.addMediaItem(mediaItem)

        // prepare starts loading the item and play makes the player start as soon as enough is
        // buffered, so no further call is needed to begin playback.
        simpleExoPlayer.prepare()
        simpleExoPlayer.play()
    }


    /**
     * Stops the MediaPlayer and resets it to its idle state without releasing it; displayLVDetails
     * calls this before starting the ExoPlayer so that any MediaPlayer audio stops first.
     */
    fun releaseAudio() {
        mMediaPlayer?.let {
            it.stop()
            it.reset()
        }
    }

    private fun initializePlayer(videoURL: String) {


    }


    private fun releasePlayer() {


    }

    /**
     * Pauses without releasing, so the same player and its position are still there while the view
     * exists.
     */
    override fun onPause() {
        super.onPause()
        simpleExoPlayer.pause()
    }

    /**
     * The PlayerView goes with the view, so the player is released here; the fragment object can
     * outlive its view, and a later onCreateView builds a new player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        simpleExoPlayer.release()
    }

    // Reads the bundled table of contents from res/raw
    private fun getLearningJourneyList() {
        // Reads the whole resource into one string, takes its "data" array and lets Gson map each
        // element onto LearnJourneyData by field name.
        val jsonString = resources.openRawResource(R.raw.learn_journey).bufferedReader().use { it.readText() }
        val jsonArray = JSONObject(jsonString).getJSONArray("data")
        // The anonymous TypeToken subclass keeps the generic ArrayList<LearnJourneyData> type at
        // runtime, which Gson needs to build LearnJourneyData objects instead of plain maps.
        val type: Type = object : TypeToken<ArrayList<LearnJourneyData>>() {}.type
        val docs: ArrayList<LearnJourneyData> = Gson().fromJson(jsonArray.toString(), type)
        learnJourneyTocList = docs
    }

    /**
     * Opens one link chosen in VideoLinkAdapter. headerRow2 and the divider are hidden first for
     * every id, before the branch is chosen.
     */
    private fun displayLVDetails(videoLink: VideoLink) {

        (activity as ActivityDashboard).headerRow2.visibility = View.GONE
        (activity as ActivityDashboard).headerDivider.visibility = View.GONE
        // learningVaultId selects the viewer: 1 and 2 go to the ExoPlayer, 5 is downloaded into
        // the PDF view, 3 and 6 open in the Google Docs viewer, 4 loads as an image, 11 opens in a
        // Custom Tab. Other ids, such as 9, 10 or 12 that VideoLinkAdapter gives icons to, do
        // nothing on tap.
        when (videoLink.LearningVaultId) {

            // The list and title are hidden and clAudio is shown; header_layout stays visible
            // here, unlike in the document and image branches.
            1, 2 -> {
                (activity as ActivityDashboard).findViewById<ConstraintLayout>(R.id.header_layout).visibility =
                    View.VISIBLE
                (activity as ActivityDashboard).findViewById<ConstraintLayout>(R.id.headerRow2).visibility =
                    View.GONE
                (activity as ActivityDashboard).findViewById<View>(R.id.headerDivider).visibility = View.GONE
                tv_table_of_content.visibility = View.GONE
                rvLvList.visibility = View.GONE
                clAudio.visibility = View.VISIBLE

                releaseAudio()



                // The URL is stored before playback so the fragment keeps a record of the current
                // audio or video item.
                lvMp3Url=videoLink.VideoURL
                initializePlayer(videoLink.VideoURL)
                openVideoPlayer(videoLink.VideoURL, videoLink.LearningVaultId)

            }

            3, 5, 6 -> {

                // PDFs are downloaded and shown in the PDF viewer, other documents go through the web preview
                if (videoLink.LearningVaultId == 5) {
                    (activity as ActivityDashboard).findViewById<ConstraintLayout>(R.id.header_layout).visibility =
                        View.GONE
                    rvLvList.visibility = View.GONE
                    tv_table_of_content.visibility = View.GONE
                    clWebView.visibility = View.VISIBLE
                    webView.visibility = View.GONE
                    pdfView.visibility = View.VISIBLE
                    tvPleaseWait.visibility = View.GONE

                    // showPdf starts the download and keeps clearView and the loading gif on
                    // screen until the file is shown or the download fails.
                    showPdf(videoLink.VideoURL)


                    // This listener is set on every PDF open and replaces the one previewPdf may
                    // have set earlier, so closing a PDF also shows headerRow2, the divider and
                    // clearView before closeDocument runs.
                    closeWebViewBtn.setOnClickListener {
                        (activity as ActivityDashboard).headerRow2.visibility = View.VISIBLE
                        (activity as ActivityDashboard).headerDivider.visibility = View.VISIBLE
                        clearView.visibility = View.VISIBLE
                        (activity as ActivityDashboard).loading_gif.visibility = View.GONE
                        closeDocument()

                    }

                } else {
                    // The PDF view is hidden before previewPdf so that a PDF shown earlier does
                    // not remain under the web preview.
                    pdfView.visibility = View.GONE
                    clearView.visibility = View.GONE
                    previewPdf(videoLink.VideoURL)
                }


            }

            // Images get their own panel; the closeBtn listener from onViewCreated restores the
            // list afterwards.
            4 -> {

                tv_table_of_content.visibility = View.GONE
                rvLvList.visibility = View.GONE
                cl_image.visibility = View.VISIBLE
                (activity as ActivityDashboard).findViewById<ConstraintLayout>(R.id.header_layout).visibility =
                    View.GONE


                // Glide fetches and decodes the image off the main thread and sets it into
                // iv_image when it is ready.
                Glide.with(requireContext()).load(videoLink.VideoURL).into(iv_image)
            }

            11 -> {

                // The page opens in a Custom Tab on top of the activity, so no panel in this
                // fragment is changed.
                showHTMLPage(videoLink.VideoURL)

            }

            else -> {
            }

        }


    }


    /**
     * Shows a document through the Google Docs embedded viewer in webView. The WebView stays
     * hidden behind the wait text until onPageFinished, and an error replaces that text with a
     * retry message.
     */
    fun previewPdf(url: String) {

        // Uri.encode escapes the whole address, including ':' and '/', so it can be the value of
        // the viewer's url query parameter; for example "a b/c" becomes "a%20b%2Fc".
        finalurl = Uri.encode(url)

        (activity as ActivityDashboard).findViewById<ConstraintLayout>(R.id.header_layout).visibility =
            View.GONE
        rvLvList.visibility = View.GONE
        tv_table_of_content.visibility = View.GONE
        clWebView.visibility = View.VISIBLE
        webView.visibility = View.VISIBLE
        webView.settings.javaScriptEnabled = true
        // A second client is assigned further down before the delayed load fires, so that object's
        // callbacks are the ones that handle this page.
        webView.webViewClient = AppWebViewClients()
        // clearCache(true) also deletes the WebView's disk cache, so the viewer page is fetched
        // again instead of coming from an earlier document.
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();

        webView.visibility = View.GONE
        tvPleaseWait.visibility = View.VISIBLE
        tvPleaseWait.text = "Loading please wait..."
        // With an empty URL only the wait text stays on screen, and nothing is loaded.
        if (url.isEmpty()) {
            webView.visibility = View.GONE
            return
        }

        if (finalurl.length > 0) {
            finalurl = ""
        }


        finalurl = Uri.encode(url)
        // Handler() binds to the looper of the calling thread, here the main thread, so the load
        // runs on the UI thread 3000 ms after this call.
        Handler().postDelayed(
            {
                // The encoded address goes in as the url parameter, so the viewer service fetches
                // and renders the file and the WebView loads only the viewer's page.
                webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + finalurl + "&embedded=true")
            },
            3000
        )


        Log.d("Fianl URl", finalurl)



        // Replaces any close handler left by an earlier PDF open with one that only calls
        // closeDocument.
        closeWebViewBtn.setOnClickListener {


            closeDocument();

        }



        webView.webViewClient = object : WebViewClient() {
            // The first finished page makes the WebView visible and removes the wait text, the PDF
            // view and the clearView overlay.
            override fun onPageFinished(view: WebView, url: String) {
                webView.visibility = View.VISIBLE
                tvPleaseWait.visibility = View.GONE
                pdfView.visibility = View.GONE
                clearView.visibility = View.GONE
            }

            // Returning true tells the WebView this method has handled the navigation, and the
            // explicit loadUrl keeps every followed link inside this WebView instead of passing it
            // to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view?.loadUrl(request!!.url.toString())
                }
                return true
            }


            // This callback fires for any failed request the page makes, not only for the main
            // document, and each one hides the WebView and shows the retry text.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError
            ) {

                webView.visibility = View.GONE
                tvPleaseWait.visibility = View.VISIBLE
                tvPleaseWait.text = "Something went wrong please try again."
            }

        }

    }


    /**
     * Every PDF is saved to the same cache file, "sample", so each open overwrites the previous
     * download.
     */
    private fun showPdf(url: String) {
        clearView.visibility = View.VISIBLE
        (activity as ActivityDashboard).loading_gif.visibility = View.VISIBLE

        downloadAndOpenPDF(url, "sample")
    }

    private fun downloadAndOpenPDF(url: String, fileName: String) {
        // A new client is built for each download, so no connection pool or cache is shared
        // between calls.
        val client = OkHttpClient()

        val request = Request.Builder()
            .url(url)
            .build()

        // enqueue runs the callbacks on an OkHttp background thread; the file is written there and
        // the view changes are posted back with runOnUiThread. Only a successful response shows
        // the PDF, while the fragment is still attached; a failed download hides the loading views.
        client.newCall(request).enqueue(object : Callback {
            // OkHttp calls this on a background thread for any HTTP reply, including error codes;
            // isSuccessful accepts only codes 200 to 299.
            override fun onResponse(call: Call, response: Response) {
                val dashboard = activity as? ActivityDashboard
                // activity is read on the background thread; once the fragment is detached it is
                // null, and the response is closed without showing anything.
                if (response.isSuccessful && dashboard != null) {
                    val cacheDir = dashboard.cacheDir
                    val file = File(cacheDir, fileName)

                    // use closes both the response source and the file sink after writeAll has
                    // copied every byte of the body, and it closes them even if writing throws.
                    response.body?.source()?.use { source ->
                        file.sink().buffer().use { sink ->
                            sink.writeAll(source)
                        }
                    }

                    dashboard.runOnUiThread {
                        // Open the PDF file using a PDF viewer library

                        pdfView.zoomTo(2f)
                        // The zoom is set before load; the view then renders the cached file, and
                        // the overlay and gif are hidden on the UI thread.
                        pdfView.fromFile(file).load()
                        clearView.visibility = View.GONE
                        dashboard.loading_gif.visibility = View.GONE


                    }
                } else response.close()
            }

            // Called for network failures and cancellations, not for HTTP error codes; it only
            // clears the loading views and leaves the PDF view empty.
            override fun onFailure(call: Call, e: IOException) {
                val dashboard = activity as? ActivityDashboard ?: return
                dashboard.runOnUiThread {
                    clearView.visibility = View.GONE
                    dashboard.loading_gif.visibility = View.GONE
                }
            }
        })
    }


    /**
     * Closes the document panel after both the web preview and the PDF, showing the list and
     * header_layout again, and then empties the app's cache directory, which removes the
     * downloaded "sample" file.
     */
    fun closeDocument() {

        (activity as ActivityDashboard).findViewById<ConstraintLayout>(R.id.header_layout).visibility =
            View.VISIBLE
        rvLvList.visibility = View.VISIBLE
        tv_table_of_content.visibility = View.VISIBLE

        clWebView.visibility = View.GONE
        webView.visibility = View.GONE
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();

        webView.visibility = View.GONE

        finalurl = ""

        val cacheDir = requireContext().cacheDir
        val files = cacheDir.listFiles()

        // File.delete removes plain files and empty folders; a folder that still has content is
        // left where it is.
        for (file in files) {
            file.delete()
        }
    }

    /**
     * A WebViewClient that loads every followed URL in the same WebView; previewPdf sets it and
     * then replaces it with its own client.
     */
    class AppWebViewClients : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            view.loadUrl(url!!)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    /**
     * Top level of the tree: one row per topic, each holding a nested list of sub-topics and an
     * arrow whose tap hands the row to bindLearningVaultTopic.
     */
    inner class LearningVaultTreeAdapter(data: ArrayList<LearnJourneyTopicName>) :
        RecyclerView.Adapter<LearningVaultTreeAdapter.ViewHolder>() {

        var learningVaultData: ArrayList<LearnJourneyTopicName> = data


        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rvHeaders = itemView.findViewById<RecyclerView>(R.id.rvHeaders)
            val rvItems = itemView.findViewById<RecyclerView>(R.id.rvItems)
            val lvName = itemView.findViewById<TextView>(R.id.lvName)
            val view2 = itemView.findViewById<View>(R.id.view2)
            val ivExpandable = itemView.findViewById<ImageView>(R.id.ivExpandable)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.learning_vault_tree, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return learningVaultData.size
        }

        /**
         * Runs for every row that scrolls into view, so the nested layout manager and adapter are
         * rebuilt each time from the topic's current subList.
         */
        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            (activity as ActivityDashboard).rv_filter.visibility = View.GONE
            val data: LearnJourneyTopicName = learningVaultData[position]

            holder.lvName.text = data.TopicName
            val isExpandable: Boolean = data.isExpandable
            holder.ivExpandable.visibility = View.VISIBLE

            holder.rvItems.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // Each topic row binds its inner list to the sub-topics last loaded for that topic.
            val learningVaultAdapter = LearningVaultAdapter(data.subList)
            holder.rvItems.adapter = learningVaultAdapter


            holder.ivExpandable.setOnClickListener {

                (activity as ActivityDashboard).rv_filter.visibility = View.GONE
                (activity as ActivityDashboard).loading_gif.visibility = View.VISIBLE
                // The coroutine captures the position from bind time, the row's data, its holder
                // and its inner adapter, and passes them with this fragment and this adapter to
                // bindLearningVaultTopic.
                lifecycleScope.launch {
                    bindLearningVaultTopic(
                        this@LearnJourneyFragment, this@LearningVaultTreeAdapter, position, data,
                        holder, learningVaultAdapter
                    )
                }

            }

            // isExpandable alone decides the row's look: expanded rows show the inner list, hide
            // view2 and show drop_up, while collapsed rows hide the list, show view2 and show
            // drop_down.
            holder.rvItems.visibility = if (isExpandable) View.VISIBLE else View.GONE
            if (isExpandable) {
                holder.view2.visibility = View.GONE
                holder.ivExpandable.setImageDrawable(
                    ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.drop_up
                    )
                )
            } else {
                holder.view2.visibility = View.VISIBLE
                holder.ivExpandable.setImageDrawable(
                    ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.drawable.drop_down
                    )
                )
            }


        }

    }



    /**
     * Middle level: one row per sub-topic, each holding a nested VideoLinkAdapter of its links.
     * data and learningData start as the same list, and the row count and binding read
     * learningData.
     */
    inner class LearningVaultAdapter(data: ArrayList<LearnJourneyData>) :
        RecyclerView.Adapter<LearningVaultAdapter.ViewHolder>() {
        private var prevCheckPosition = -1
        private var prevPos = -1
        var data: ArrayList<LearnJourneyData> = data
        private var learningData: ArrayList<LearnJourneyData> = data

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvLvItem = itemView.findViewById<TextView>(R.id.tvLvItem)
            val ivLvExpandable = itemView.findViewById<ImageView>(R.id.ivLvExpandable)
            val ivLvCheck = itemView.findViewById<ImageView>(R.id.ivLvCheck)
            val clParent = itemView.findViewById<ConstraintLayout>(R.id.clParent)

            val rvItems = itemView.findViewById<RecyclerView>(R.id.rvItems2)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.lv_items, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return learningData.size
        }


        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            (activity as ActivityDashboard).rv_filter.visibility = View.GONE

            holder.tvLvItem.text = learningData[position].Name
            holder.tvLvItem.textSize = 16f


            holder.ivLvExpandable.visibility = View.VISIBLE

            holder.rvItems.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            // A new VideoLinkAdapter is built on every bind from that sub-topic's VideoLinks.
            val videoLinkAdapter = VideoLinkAdapter(learningData[position].VideoLinks)
            holder.rvItems.adapter = videoLinkAdapter

        }

        /**
         * Points learningData at the fragment's shared learnJourneySubList and rebinds every row,
         * so the count and contents follow that list from then on.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setData() {
            learningData = learnJourneySubList
            notifyDataSetChanged()
        }

    }

    /**
     * Bottom level: one row per VideoLink, showing its name, an icon picked by LearningVaultId,
     * and a tap that opens the link through displayLVDetails.
     */
    inner class VideoLinkAdapter(data: List<VideoLink>) :
        RecyclerView.Adapter<VideoLinkAdapter.ViewHolder>() {
        private var prevCheckPosition = -1
        private var prevPos = -1
        private var learningData: List<VideoLink> = data

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvLvItem = itemView.findViewById<TextView>(R.id.tvLvItem)
            val ivLvIcon = itemView.findViewById<ImageView>(R.id.ivLvIcon)
            val ivLvCheck = itemView.findViewById<ImageView>(R.id.ivLvCheck)
            val clParent = itemView.findViewById<ConstraintLayout>(R.id.clParent)
            val tv_preview_text = itemView.findViewById<TextView>(R.id.tv_preview_text)
            val view1 = itemView.findViewById<View>(R.id.view1)
            val view2 = itemView.findViewById<View>(R.id.view2)


        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.lv_items_2, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return learningData.size
        }


        @SuppressLint("NotifyDataSetChanged")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            (activity as ActivityDashboard).rv_filter.visibility = View.GONE

            holder.tvLvItem.text = learningData[position].VideoName
            holder.tvLvItem.textSize = 14f


            // Icons by id: 1 and 10 are video, 2 audio, 3, 4, 6 and 9 document, 5 PDF, 11 HTML, -1
            // and 12 quiz, and any other id epub. Only the quiz and epub branches show the preview
            // text and view1 and hide view2.
            when (learningData[position].LearningVaultId) {

                1, 10 -> {
                    holder.ivLvIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.lv_video
                        )
                    )

                }

                3, 4, 6, 9 -> {
                    holder.ivLvIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.lv_doc
                        )
                    )

                }

                2 -> {
                    holder.ivLvIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.lv_audio
                        )
                    )

                }

                -1, 12 -> {
                    holder.ivLvIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.lv_quiz
                        )
                    )
                    holder.tv_preview_text.visibility = View.VISIBLE
                    holder.view1.visibility = View.VISIBLE
                    holder.view2.visibility = View.GONE
                }

                5 -> {
                    holder.ivLvIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.lv_pdf
                        )
                    )
                }

                11 -> {
                    holder.ivLvIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.lv_html
                        )
                    )

                }
                else -> {
                    holder.ivLvIcon.setImageDrawable(
                        ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.lv_epub
                        )
                    )
                    holder.tv_preview_text.visibility = View.VISIBLE
                    holder.view1.visibility = View.VISIBLE
                    holder.view2.visibility = View.GONE
                }
            }


            // Only the name text takes taps, not the whole row, and the tap uses the position
            // captured when the row was bound.
            holder.tvLvItem.setOnClickListener {

                (activity as ActivityDashboard).rv_filter.visibility = View.GONE

                displayLVDetails(learningData[position])

            }
        }


    }

    /**
     * One topic row: isExpandable drives the arrow and inner list in LearningVaultTreeAdapter, and
     * subList feeds that row's LearningVaultAdapter.
     */
    data class LearnJourneyTopicName(
        var TopicName: String,
        var TopicId: Int,
        var isExpandable: Boolean = false,
        var subList: ArrayList<LearnJourneyData> = ArrayList()
    )

    /**
     * One sub-topic with its links; getLearningJourneyList fills these from JSON through Gson, so
     * the property names have to match the JSON keys.
     */
    data class LearnJourneyData(
        var Id: Int = 0,
        var Name: String = "",
        var VideoLinks: ArrayList<VideoLink>,
        var Count: Int = 0,
        var Editable: Boolean = false,
        var isExpandable: Boolean = false

    )

    /**
     * Runs loadLessonPlan on the IO dispatcher with a BooleanRef it can set, then returns that
     * flag. mContext must not be null, or the !! throws before the call.
     */
    suspend fun getLessonPlan(
        mContext: Context?,
        subjectId: Int,
        gradeId: Int
    ): Boolean {
        var success = false
        withContext(Dispatchers.IO) {
            val result = Ref.BooleanRef()
            loadLessonPlan(
                mContext!!,
                subjectId,
                gradeId, this@LearnJourneyFragment, result
            )
            // The flag is copied out inside the block because the ref is local to it, and the
            // function returns only after withContext has finished.
            success = result.element
        }
        return success
    }

    /**
     * Same pattern as getLessonPlan for one topic: loadLearningVaultTree runs on the IO dispatcher
     * and its BooleanRef becomes the result. Both mContext and tutorid must not be null, or !!
     * throws.
     */
    suspend fun getLearningvaultTreeByTopicId1(
        mContext: Context?,
        topicId: Int,
        tutorid: String?
    ): Boolean {
        var success = false
        withContext(Dispatchers.IO) {
            val result = Ref.BooleanRef()
            loadLearningVaultTree(
                mContext!!,
                topicId,
                tutorid!!, this@LearnJourneyFragment, result
            )
            success = result.element
        }
        return success
    }


    /**
     * Builds a Custom Tab with default settings and launches the parsed URL with this fragment's
     * context.
     */
    fun showHTMLPage(url: String?) {
        val builder = CustomTabsIntent.Builder()
        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
    }
}
