/*
 * Shows a class's learner-level breakdown as a four-slice pie chart and opens a detail screen for
 * one level when its row is tapped. When the view is created, the fragment reads grade, section
 * and subject ids from static fields of ActivityDashboard and configures the chart. It then
 * launches a coroutine that calls getLearnerLevels to fill the four count fields from the web
 * service, and draws the chart once that call returns. The four row click listeners read those
 * same count fields at tap time, so a tap before the request finishes forwards zeros. Each
 * listener marks one level flag, sets a percent band, puts them into the arguments of one shared
 * FragmentSubLearnerLevel instance and asks the activity to load it.
 */
package com.dalvovia.teacher.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.dalvovia.teacher.R
import com.dalvovia.teacher.activities.ActivityDashboard
import com.dalvovia.teacher.data.LearnerLevels

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils

import java.lang.reflect.Type

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class FragmentLearnerLevel : Fragment() {
    /**
     * Replaced wholesale by the Gson-parsed data array on each successful load; only the first
     * element of that array feeds the counts below.
     */
    var learnerLevelsArrayList = ArrayList<LearnerLevels>()

    private var gradeId = 0
    private var sectionId = 0
    private var subjectId = 0

    /**
     * Raw counts per level, held as Float because PieEntry takes Float values; they stay 0 until a
     * successful load and are forwarded to the detail screen as strings, e.g. 12F becomes "12.0".
     */
    var beginnerCount = 0F
    var develpoingCount = 0F
    var proficientCount = 0F
    var advancedCount = 0F

    /**
     * Percent band of the tapped level, set by the click listeners to 0–25, 25–50, 50–75 or
     * 75–100; adjacent bands share their boundary value.
     */
    var minPercent = 0
    var maxPercent = 0

    /**
     * After any row tap exactly one of these is true, naming the tapped level; all are false
     * before the first tap.
     */
    var beginnerFlag = false
    var develpoingFlag = false
    var proficientFlag = false
    var advancedFlag = false

    lateinit var pieChart: PieChart

    lateinit var beginnerLayout: ConstraintLayout
    lateinit var developingLayout: ConstraintLayout
    lateinit var proficientLayout: ConstraintLayout
    lateinit var advancedLayout: ConstraintLayout
    lateinit var pieChart_bottomtxt: ConstraintLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_learner_level, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These ids are looked up in the host activity's layout, so the fragment must be hosted by
        // an activity that contains them; the menu icon is swapped for a back button while this
        // screen shows.
        requireActivity().findViewById<ImageView>(R.id.imgMenu).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.imgBackBtn).visibility = View.VISIBLE
        ActivityDashboard.currentFragment = "FragmentLearnerLevel"

        // The ids are copied once here, so later changes to the activity's static fields do not
        // reach this fragment until its view is created again.
        gradeId = ActivityDashboard.requireGradeId
        sectionId = ActivityDashboard.requiredSectionId
        subjectId = ActivityDashboard.requiredSubjectId

        pieChart = view.findViewById(R.id.pieChart)
        pieChart_bottomtxt = view.findViewById(R.id.pieChart_bottomtxt)
        beginnerLayout = view.findViewById(R.id.beginnerLayout)
        developingLayout = view.findViewById(R.id.developingLayout)
        proficientLayout = view.findViewById(R.id.proficientLayout)
        advancedLayout = view.findViewById(R.id.advancedLayout)

        // With percent values on, each slice shows its share of the total: counts 3, 1, 0 and 0
        // give 75%, 25%, 0% and 0%.
        pieChart.setUsePercentValues(true)
        pieChart.description.isEnabled = false
        pieChart.setExtraOffsets(15F,15F,15F,15F)
        pieChart.setDragDecelerationFrictionCoef(0.95f)
        pieChart.holeRadius = -1f
        pieChart.isRotationEnabled = false
        pieChart.isDrawHoleEnabled = false
        pieChart.transparentCircleRadius = 50f

        // The animation is requested here, before the coroutine below has supplied any data.
        pieChart.animateY(1000, Easing.EaseOutCubic)

        val description = Description()
        description.text = "Overall completion of learn journey"
        description.textSize = 15F
        description.textColor = Color.BLACK
        description.setPosition(1150f, 50f)

        val yValues = ArrayList<PieEntry>()

        lifecycleScope.launch {
            // The suspend call switches to the IO dispatcher internally and resumes on the main
            // thread, so the view updates below run on the UI thread.
            val isSuccess = getLearnerLevels(requireContext(), subjectId, gradeId, sectionId)

            // The loading indicator is hidden either way, the chart filled only on success. On
            // failure the chart keeps no data.
            (activity as ActivityDashboard).loading_gif.visibility = View.GONE
            if (isSuccess) {
                // Entry order fixes slice colours, because the four colours below are applied in
                // the same order: beginner red, developing yellow, proficient green, advanced dark
                // green. The label strings are never drawn, because entry labels and the legend
                // are both turned off.
                yValues.add(PieEntry(beginnerCount, "34"))
                yValues.add(PieEntry(develpoingCount, "0"))
                yValues.add(PieEntry(proficientCount, "1"))
                yValues.add(PieEntry(advancedCount, "0"))

                val dataSet = PieDataSet(yValues, "")

                dataSet.sliceSpace = 0f
                dataSet.selectionShift = 5f

                pieChart.setDrawEntryLabels(false)
                dataSet.setColors(
                    resources.getColor(R.color.piechart_color_red),
                    resources.getColor(R.color.piechart_color_yellow),
                    resources.getColor(R.color.piechart_color_green),
                    resources.getColor(R.color.piechart_color_dark_green)
                )

                // A value text size of 0, repeated on PieData below, keeps the percentage numbers
                // hidden, so only the coloured slices are visible.
                dataSet.valueTextSize = 0f

                val legend = pieChart.legend
                // The legend is disabled, so the alignment, spacing and size settings that follow
                // only take effect if it is enabled.
                legend.isEnabled = false
                legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
                legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                legend.xEntrySpace = 35f
                legend.textSize = 20f
                legend.formSize = 15f
                legend.yOffset = 0f
                legend.xOffset = 0f

                val pieData = PieData(dataSet)
                pieData.setValueTextSize(0f)
                pieData.setValueTextColor(Color.YELLOW)

                // invalidate() forces a redraw with the newly assigned data.
                pieChart.data = pieData
                pieChart.invalidate()
            }
        }

        // One instance is shared by all four listeners, and each tap replaces its arguments before
        // loading it, so the detail screen gets the bundle from the latest tap.
        val level = FragmentSubLearnerLevel()

        // Every row listener builds the same bundle and differs only in which flag is true and in
        // the percent band. The keys keep the field spellings, including "develpoingCount" and
        // "develpoingFlag", so a reader must use those exact keys.
        beginnerLayout.setOnClickListener {
            beginnerFlag = true
            develpoingFlag = false
            proficientFlag = false
            advancedFlag = false
            minPercent = 0
            maxPercent = 25
            val bundle = Bundle()
            // Counts are read at tap time, so before the load completes they are "0.0", and after
            // a failed load they keep their earlier values.
            bundle.putString("beginnerCount", beginnerCount.toString())
            bundle.putString("develpoingCount", develpoingCount.toString())
            bundle.putString("proficientCount", proficientCount.toString())
            bundle.putString("advancedCount", advancedCount.toString())
            bundle.putBoolean("beginnerFlag", beginnerFlag)
            bundle.putBoolean("develpoingFlag", develpoingFlag)
            bundle.putBoolean("proficientFlag", proficientFlag)
            bundle.putBoolean("advancedFlag", advancedFlag)
            bundle.putInt("gradeId", gradeId)
            bundle.putInt("sectionId", sectionId)
            bundle.putInt("subjectId", subjectId)
            bundle.putInt("minPercent", minPercent)
            bundle.putInt("maxPercent", maxPercent)
            level.arguments = bundle

            // currentFragment is set before the load call and uses the same tag string passed to
            // loadFragment.
            ActivityDashboard.currentFragment = "FragmentSubLearnerLevel"
            (activity as ActivityDashboard).loadFragment(level, 1, "FragmentSubLearnerLevel")
        }

        // Developing band: 25 to 50 percent.
        developingLayout.setOnClickListener {
            beginnerFlag = false
            develpoingFlag = true
            proficientFlag = false
            advancedFlag = false
            minPercent = 25
            maxPercent = 50
            val bundle = Bundle()
            bundle.putString("beginnerCount", beginnerCount.toString())
            bundle.putString("develpoingCount", develpoingCount.toString())
            bundle.putString("proficientCount", proficientCount.toString())
            bundle.putString("advancedCount", advancedCount.toString())
            bundle.putBoolean("beginnerFlag", beginnerFlag)
            bundle.putBoolean("develpoingFlag", develpoingFlag)
            bundle.putBoolean("proficientFlag", proficientFlag)
            bundle.putBoolean("advancedFlag", advancedFlag)
            bundle.putInt("gradeId", gradeId)
            bundle.putInt("sectionId", sectionId)
            bundle.putInt("subjectId", subjectId)
            bundle.putInt("minPercent", minPercent)
            bundle.putInt("maxPercent", maxPercent)
            level.arguments = bundle

            ActivityDashboard.currentFragment = "FragmentSubLearnerLevel"
            (activity as ActivityDashboard).loadFragment(level, 1, "FragmentSubLearnerLevel")

        }

        // Proficient band: 50 to 75 percent.
        proficientLayout.setOnClickListener {
            beginnerFlag = false
            develpoingFlag = false
            proficientFlag = true
            advancedFlag = false
            minPercent = 50
            maxPercent = 75
            val bundle = Bundle()
            bundle.putString("beginnerCount", beginnerCount.toString())
            bundle.putString("develpoingCount", develpoingCount.toString())
            bundle.putString("proficientCount", proficientCount.toString())
            bundle.putString("advancedCount", advancedCount.toString())
            bundle.putBoolean("beginnerFlag", beginnerFlag)
            bundle.putBoolean("develpoingFlag", develpoingFlag)
            bundle.putBoolean("proficientFlag", proficientFlag)
            bundle.putBoolean("advancedFlag", advancedFlag)
            bundle.putInt("gradeId", gradeId)
            bundle.putInt("sectionId", sectionId)
            bundle.putInt("subjectId", subjectId)
            bundle.putInt("minPercent", minPercent)
            bundle.putInt("maxPercent", maxPercent)
            level.arguments = bundle

            ActivityDashboard.currentFragment = "FragmentSubLearnerLevel"
            (activity as ActivityDashboard).loadFragment(level, 1, "FragmentSubLearnerLevel")
        }

        // Advanced band: 75 to 100 percent.
        advancedLayout.setOnClickListener {
            beginnerFlag = false
            develpoingFlag = false
            proficientFlag = false
            advancedFlag = true
            minPercent = 75
            maxPercent = 100
            val bundle = Bundle()
            bundle.putString("beginnerCount", beginnerCount.toString())
            bundle.putString("develpoingCount", develpoingCount.toString())
            bundle.putString("proficientCount", proficientCount.toString())
            bundle.putString("advancedCount", advancedCount.toString())
            bundle.putBoolean("beginnerFlag", beginnerFlag)
            bundle.putBoolean("develpoingFlag", develpoingFlag)
            bundle.putBoolean("proficientFlag", proficientFlag)
            bundle.putBoolean("advancedFlag", advancedFlag)
            bundle.putInt("gradeId", gradeId)
            bundle.putInt("sectionId", sectionId)
            bundle.putInt("subjectId", subjectId)
            bundle.putInt("minPercent", minPercent)
            bundle.putInt("maxPercent", maxPercent)
            level.arguments = bundle

            ActivityDashboard.currentFragment = "FragmentSubLearnerLevel"
            (activity as ActivityDashboard).loadFragment(level, 1, "FragmentSubLearnerLevel")
        }
    }

    // Loads the level counts from the service; returns false only if the response could not be parsed.
    suspend fun getLearnerLevels(
        mContext: Context,
        subjectId: Int,
        gradeId: Int,
        sectionId: Int
    ): Boolean {
        // Stays false unless the parse block completes; it is written inside withContext and read
        // after it returns, so the caller sees the final value.
        var success = false
        withContext(Dispatchers.IO) {
            // The request object is built from the three ids, and the "Sync" entry is added to it
            // before sending.
            val requestJson = RequestJsonCreator(mContext).createGetLearnerLevels(subjectId, gradeId, sectionId)
            try {
                requestJson.put("Sync", "True")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val stream = WebServiceHandler().getLearnerLevels(mContext, requestJson)
            // A null stream becomes an empty string, and JSONObject("") throws, so a missing
            // response ends in the catch below with false.
            val response: String = stream?.let { StringUtils.convertStreamToString(it) } ?: ""
            try {
                val jsonObject = JSONObject(response)
                var jsonArrayMessage = JSONArray()
                // A response that parses but is not a success sets success to false. The counts
                // then keep their earlier values.
                if (WebServiceUtils.isSuccess(jsonObject)) {
                    jsonArrayMessage = jsonObject.getJSONArray("data")
                    // Only the first element of data is read for counts. Each value is fetched as
                    // a string and converted with toFloat, so a non-numeric value throws
                    // NumberFormatException and lands in the catch. Fields are assigned one by
                    // one, so a failure part way through leaves the earlier counts already
                    // updated.
                    beginnerCount = (jsonArrayMessage.get(0) as JSONObject).getString("BeginnerCount").toFloat()
                    develpoingCount = (jsonArrayMessage.get(0) as JSONObject).getString("DevelopingCount").toFloat()
                    proficientCount = (jsonArrayMessage.get(0) as JSONObject).getString("ProficientCount").toFloat()
                    advancedCount = (jsonArrayMessage.get(0) as JSONObject).getString("AdvancedCount").toFloat()
                    // The same JSON array used for the counts is deserialized into LearnerLevels
                    // objects, and the new list replaces the emptied old one.
                    learnerLevelsArrayList.clear()
                    // The TypeToken subclass keeps the generic element type, which Gson needs to
                    // build LearnerLevels objects rather than plain maps.
                    val type: Type = object : TypeToken<ArrayList<LearnerLevels>>() {}.type
                    learnerLevelsArrayList = Gson().fromJson(jsonArrayMessage.toString(), type)
                }
                // isSuccess is evaluated again on the same object, so the return value matches the
                // branch taken above.
                success = WebServiceUtils.isSuccess(jsonObject)
            } catch (e: Exception) {
                // Any exception ends here with false, whether from parsing, a missing key, a wrong
                // element type or the float conversion.
                e.printStackTrace()
                success = false
            }
        }
        return success
    }

}
