/*
 * Exercises the dashboard's three reports for one grade and section: the learner progress pie with
 * its legend, the learner level pie and the learner competencies bars. It also covers the
 * sub-screens opened by tapping a legend band, a level tile or a sub-competency. ActivityDashboard
 * keeps the chosen grade, section, subject and current fragment in static fields, so signIn resets
 * them and dashboard() presets them before the activity is built. open clicks a tile and returns
 * the new top fragment, idling the looper on both sides so fragment transactions commit.
 */
package com.dalvovia.teacher.fragments

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvovia.teacher.AppTest
import com.dalvovia.teacher.R
import com.dalvovia.teacher.activities.ActivityDashboard
import com.github.mikephil.charting.charts.PieChart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J15-J17 for Meera's grade 1 (362) section A (1999); expected numbers worked out from stubs/api/data.json. */
class ReportsTest : AppTest() {
    /**
     * idle() runs every main-looper task due at the current clock.
     */
    private val idle get() = shadowOf(Looper.getMainLooper())

    @Before
    fun signIn() {
        // Static fields outlive a test in the same JVM, so they are cleared to keep one test's
        // choices out of the next.
        ActivityDashboard.currentFragment = ""
        ActivityDashboard.requireGradeId = 0
        signedInAs(MEERA_ID, "Meera Nair", "2468")
    }

    /** The dashboard with grade 1 A and [subject] chosen as the spinners set them; returns once its tiles show. */
    private fun dashboard(subject: Int = 1008, name: String = "Science"): ActivityDashboard {
        ActivityDashboard.requireGradeId = 362
        ActivityDashboard.requiredSectionId = 1999
        ActivityDashboard.requiredSubjectId = subject
        ActivityDashboard.requiredSubjectName = name
        val a = Robolectric.buildActivity(ActivityDashboard::class.java).setup().get()
        idleUntil("dashboard") { a.supportFragmentManager.fragments.isNotEmpty() }
        return a
    }

    private fun ActivityDashboard.top() = supportFragmentManager.fragments.last()
    /**
     * Clicks the tile on from, or on the top fragment when from is null. This lets tiles of a
     * report be used after a sub-screen has been pushed over it.
     */
    private fun ActivityDashboard.open(tile: Int, from: Fragment? = null): Fragment {
        idle.idle()
        (from ?: top()).requireView().findViewById<View>(tile).performClick()
        idle.idle()
        return top()
    }
    private fun Fragment.chart() = view?.findViewById<PieChart>(R.id.pieChart)
    /**
     * Slice values of the pie's single data set, in entry order.
     */
    private fun PieChart.values() = data.dataSet.entries.map { it.value }
    /**
     * Slice colors by entry index, lined up with values().
     */
    private fun PieChart.colors() = data.dataSet.let { s -> s.entries.indices.map { s.getColor(it) } }
    private fun color(id: Int) = ContextCompat.getColor(app, id)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString().trim()
    /**
     * Idles first so layout binds the holders. The !! throws if any adapter position has no bound
     * holder, so every row must be laid out.
     */
    private fun RecyclerView.rows(): List<View> {
        idle.idle()
        return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
    }
    private fun View.bars() = findViewById<RecyclerView>(R.id.recyclerView).rows().map { it.bands() }
    /**
     * Joins a bar row's percent label, learner count and count percentage, giving for example "75
     * - 100% 2 (33%)".
     */
    private fun View.bands() = listOf(R.id.textViewPercent, R.id.tv_no_of_student_count, R.id.tv_no_of_student_count_percentage).joinToString(" ") { text(it) }
    private fun Fragment.names(): List<String> {
        val list = requireView().findViewById<ListView>(R.id.listView)
        // The list adapter is set only once the learners have loaded.
        idleUntil("learners") { list.adapter != null }
        return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
    }

    /**
     * Band colors in legend order, from the lowest band up.
     */
    private val bands = listOf(R.color.piechart_color_red, R.color.piechart_color_orange, R.color.piechart_color_yellow, R.color.piechart_color_green, R.color.piechart_color_dark_green)

    @Test
    fun learnerProgressPieLegendAndTappedBandLearners() {
        // This test picks the grade through the spinner instead of the preset static fields.
        val a = Robolectric.buildActivity(ActivityDashboard::class.java).setup().get()
        idleUntil("dashboard") { a.supportFragmentManager.fragments.isNotEmpty() }
        a.findViewById<View>(R.id.gradeSpinner).performClick()
        a.findViewById<RecyclerView>(R.id.rv_filter).rows().first { it.text(R.id.tv_filter_data) == "1" }.performClick()
        idle.idle()
        val report = a.open(R.id.imgLearnerProgress)
        idleUntil("pie") { report.chart()?.data != null }
        // Science 1A: 6.5 | 18 | 37.5 | 64 | 81, 92 -> one learner in each band, two in 75-100
        assertEquals(listOf(16.67f, 16.67f, 16.67f, 16.67f, 33.33f), report.chart()!!.values())
        assertEquals(bands.map { color(it) }, report.chart()!!.colors())
        val legend = report.requireView().findViewById<RecyclerView>(R.id.legendValues_recView2).rows()
        assertEquals(listOf("0 - 10%", "10 - 25%", "25- 50%", "50 - 75%", "75 - 100%"), legend.map { it.text(R.id.legend_value) })
        assertEquals(View.GONE, a.findViewById<View>(R.id.loading_gif).visibility)

        // Index 4 is the 75-100 legend entry.
        legend[4].performClick()
        idle.idle()
        val band = a.top() as FragmentSubLearnerProgress
        assertEquals(listOf("Ishaan Gupta(81.0%)", "Meher Das(92.0%)"), band.names())
        assertEquals("Students within 75 - 100%", band.requireView().text(R.id.txtTopView1))
        assertEquals(report.chart()!!.values(), band.chart()!!.values())
        // The band screen greys every slice except the tapped band.
        assertEquals(List(4) { color(R.color.piechart_color_default) } + color(bands[4]), band.chart()!!.colors())
    }

    @Test
    fun learnerLevelPieAndTappedLevelLearners() {
        val a = dashboard()
        val report = a.open(R.id.imgLearnerLevel)
        idleUntil("pie") { report.chart()?.data != null }
        // counts of 0-25, 25-50, 50-75, 75-100: Aarav, Diya | Kabir | Ananya | Ishaan, Meher
        assertEquals(listOf(2f, 1f, 1f, 2f), report.chart()!!.values())
        // developingLayout is the 25-50 tile.
        val level = a.open(R.id.developingLayout) as FragmentSubLearnerLevel
        assertEquals(listOf("Kabir Singh(37.5%)"), level.names())
        assertEquals("Students within 25 - 50%", level.requireView().text(R.id.txtTopView2))
        assertEquals(listOf(2f, 1f, 1f, 2f), level.chart()!!.values())
        // On the level pie, index 1 is the 25-50 slice and keeps its yellow.
        assertEquals(color(R.color.piechart_color_yellow), level.chart()!!.colors()[1])
    }

    @Test
    fun bandBoundsListTheLearnersOfEachBandAndLevel() {
        val a = dashboard()
        val report = a.open(R.id.imgLearnerProgress)
        idleUntil("pie") { report.chart()?.data != null }
        val legend = report.requireView().findViewById<RecyclerView>(R.id.legendValues_recView2).rows()
        // Each pair is a band label as the sub-screen header spells it, with the expected
        // learners. The legend's own text for the third band is "25- 50%".
        val progress = listOf(
            "0 - 10" to "Aarav Shah(6.5%)", "10 - 25" to "Diya Menon(18.0%)", "25 - 50" to "Kabir Singh(37.5%)",
            "50 - 75" to "Ananya Iyer(64.0%)", "75 - 100" to "Ishaan Gupta(81.0%), Meher Das(92.0%)")
        for ((i, band) in progress.withIndex()) {
            legend[i].performClick()
            idle.idle()
            val sub = a.top()
            assertEquals(band.second, sub.names().joinToString())
            assertEquals("Students within ${band.first}%", sub.requireView().text(R.id.txtTopView1))
            // Each band screen keeps its own slice, at index i, in that band's color.
            assertEquals(color(bands[i]), sub.chart()!!.colors()[i])
        }

        // imgHome returns to the dashboard tiles before the level report opens.
        a.findViewById<View>(R.id.imgHome).performClick()
        val level = a.open(R.id.imgLearnerLevel)
        idleUntil("level pie") { level.chart()?.data != null }
        val levels = listOf(R.id.beginnerLayout to "Aarav Shah(6.5%), Diya Menon(18.0%)", R.id.developingLayout to "Kabir Singh(37.5%)",
            R.id.proficientLayout to "Ananya Iyer(64.0%)", R.id.advancedLayout to "Ishaan Gupta(81.0%), Meher Das(92.0%)")
        for ((tile, names) in levels) {
            // Passing level keeps the clicks on the level report, not on the sub-screen pushed by
            // the previous click.
            assertEquals(names, a.open(tile, level).names().joinToString())
        }
    }

    @Test
    fun learnerCompetenciesBandsAndSubCompetencyBands() {
        val a = dashboard()
        val report = a.open(R.id.imgLearnerCompetencies)
        val list = { report.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        idleUntil("competencies") { list()?.adapter != null }
        val rows = list()!!.rows()
        assertEquals(listOf("Scientific Inquiry Identify Science Principles", "Scientific Inquiry Plan Simple Investigations",
            "Living Things Classify Plants and Animals"), rows.map { it.text(R.id.tv_tittle) + " " + it.text(R.id.tv_subheading) })
        // mean of subs 101, 102: 8.5 | 19 | 36.5 | 62 | 82, 92; Percent1025 comes as an Int (17)
        assertEquals(listOf("75 - 100% 2 (33%)", "50 - 75% 1 (16%)", "25 - 50% 1 (16%)", "10 - 25% 1 (17%)", "0 - 10% 1 (16%)"), rows[0].bars())
        // Science has no language tools, so that list never gets an adapter.
        assertNull(report.requireView().findViewById<RecyclerView>(R.id.lcLangToolsRecyclerView).adapter)

        rows[0].findViewById<View>(R.id.tv_view_sub_competencies).performClick()
        idle.idle()
        val sub = a.top() as ViewSubCompetenciesFragment
        val subList = sub.requireView().findViewById<RecyclerView>(R.id.viewSubRecyclerView)
        idleUntil("sub competencies") { subList.adapter != null }
        assertEquals(View.GONE, a.findViewById<View>(R.id.loading_gif).visibility)
        val subRows = subList.rows()
        assertEquals(listOf("To give examples that illustrate a science principle", "To state a science principle in own words"),
            subRows.map { it.text(R.id.tv_item) })
        // Tapping a sub-competency opens its detail panel within the same fragment.
        subRows[1].performClick()
        idle.idle()
        val panel = sub.requireView()
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.cl_sub_competencies).visibility)
        assertEquals("To state a science principle in own words", panel.text(R.id.tv_sub_competencies_title))
        // sub 102: 12, 16 | 33 | 58 | 79, 90
        assertEquals(listOf("75 - 100% 2 (33%)", "50 - 75% 1 (16%)", "25 - 50% 1 (16%)", "10 - 25% 2 (33%)", "0 - 10% 0 (0%)"),
            panel.findViewById<RecyclerView>(R.id.individualSubComRecyclerVIew).rows().map { it.bands() })

        // Another class chosen on this screen reloads it; with no reply the loading indicator goes.
        api.stop()
        // Reloads the current report for grade, section and subject ids. With the server stopped,
        // no reply comes.
        a.displayData(362, 1999, 1002)
        // The wait ends once the sub-screen is no longer on top and the loading indicator is gone.
        idleUntil("reload failed") { a.top() !== sub && a.findViewById<View>(R.id.loading_gif).visibility == View.GONE }
    }

    @Test
    fun englishShowsLanguageToolsAndNoSubCompetencyLinks() {
        val a = dashboard(1002, "English")
        val report = a.open(R.id.imgLearnerCompetencies)
        val tools = { report.view?.findViewById<RecyclerView>(R.id.lcLangToolsRecyclerView) }
        idleUntil("language tools") { tools()?.adapter != null }
        val rows = report.requireView().findViewById<RecyclerView>(R.id.recyclerView).rows()
        assertEquals(listOf("Understand Texts", "Write Sentences"), rows.map { it.text(R.id.tv_subheading) })
        // Sub-competency links are hidden for every English row.
        assertEquals(listOf(View.GONE, View.GONE), rows.map { it.findViewById<View>(R.id.tv_view_sub_competencies).visibility })
        val toolRows = tools()!!.rows()
        assertEquals(listOf("Vocabulary", "Grammar"), toolRows.map { it.text(R.id.tv_languageTools) })
        assertEquals(listOf(R.drawable.vocabulary, R.drawable.grammar),
            toolRows.map { shadowOf(it.findViewById<ImageView>(R.id.iv_language_tools).drawable).createdFromResId })
        // The grammar row uses its own text color.
        assertEquals(color(R.color.lc_language_tools_grammar_color), toolRows[1].findViewById<TextView>(R.id.tv_languageTools).currentTextColor)
        // Grammar: 12, 21 | 38 | 66, 58 | 91
        assertEquals(listOf("75 - 100% 1 (16%)", "50 - 75% 2 (33%)", "25 - 50% 1 (16%)", "10 - 25% 2 (33%)", "0 - 10% 0 (0%)"), toolRows[1].bars())
    }

    @Test
    fun noReplyOnReloadHidesTheLoadingIndicatorAndShowsNoReport() {
        val a = dashboard()
        api.stop()
        val loading = a.findViewById<View>(R.id.loading_gif)
        // For each report: go home, open it, then reload it with no server.
        for (tile in listOf(R.id.imgLearnerProgress, R.id.imgLearnerLevel, R.id.imgLearnerCompetencies)) {
            a.findViewById<View>(R.id.imgHome).performClick()
            a.open(tile)
            a.displayData(362, 1999, 1008)
            idle.idle()
            val f = a.top()
            // Called directly, each report's fetch must return false when no reply comes.
            assertFalse(runBlocking {
                when (f) {
                    is FragmentLearnerProgress -> f.getViewLearnJourneyProgress(app, 1008, 362, 1999)
                    is FragmentLearnerLevel -> f.getLearnerLevels(app, 1008, 362, 1999)
                    else -> (f as LearnerCompetenciesFragment).getLearnerCompetencies(app, 1008, 362, 1999)
                }
            })
            idleUntil("loading hidden") { loading.visibility == View.GONE }
            // Neither pie data nor a list adapter may be set. On the competencies screen chart()
            // is null, so its recycler adapter is checked instead.
            assertNull(f.chart()?.data ?: f.requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter)
        }
    }
}
