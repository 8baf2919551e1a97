/*
 * Shows one learner-level band in detail: a pie chart of four level counts with the selected band
 * coloured, and a list of the students whose completion falls in that band. onViewCreated reads
 * the counts, flags, ids and percent bounds from the arguments and builds the chart at once. It
 * then starts a coroutine that calls getViewStudentsLearnerLevels, which posts a request on the IO
 * dispatcher and parses the reply into learnerLevelsListDataArrayList. Once that call returns
 * true, onViewCreated turns the same field into the ListView's rows, so the list is read only
 * after the fetch has written it.
 */
package com.dalvovia.teacher.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.R
import com.dalvovia.teacher.activities.ActivityDashboard
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.LearnerLevelsListData
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class FragmentSubLearnerLevel : Fragment() {

    /**
     * Each successful fetch replaces this list with a new one instead of filling it in place.
     * onViewCreated reads it only after the fetch has returned.
     */
    var learnerLevelsListDataArrayList : ArrayList<LearnerLevelsListData> = ArrayList()

    lateinit var pieChart: PieChart
    lateinit var listView: ListView
    lateinit var txtTopView2: TextView
    /**
     * Only the first true flag, in the order beginner, developing, proficient, advanced, picks the
     * highlighted slice and the header text. If none is true, the data set keeps its default
     * colours and the header is left as the layout set it.
     */
    var beginnerFlag = false
    var develpoingFlag = false
    var proficientFlag = false
    var advancedFlag = false
    private var gradeId: Int = 0
    private var sectionId: Int = 0
    private var subjectId: Int = 0
    /**
     * These bounds go into the request unchanged. The header text for each level is fixed and does
     * not read them.
     */
    private var minPercent: Int = 0
    private var maxPercent: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sub_learner_level, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Records this screen in the activity's shared static and swaps the menu icon for the back
        // button. These views belong to the activity layout, so the fragment must be attached.
        ActivityDashboard.currentFragment = "FragmentSubLearnerLevel"
        requireActivity().findViewById<ImageView>(R.id.imgMenu).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.imgBackBtn).visibility = View.VISIBLE
        pieChart = view.findViewById(R.id.pieChart)
        listView = view.findViewById(R.id.listView)
        txtTopView2 = view.findViewById(R.id.txtTopView2)
        // Each count arrives as a string. A missing key gives "0", but a value that is not a
        // number makes toFloat throw. If the fragment has no arguments, these counts are null and
        // the !! further down throws.
        val beginnerCount = arguments?.getString("beginnerCount", "0")?.toFloat()
        val develpoingCount = arguments?.getString("develpoingCount", "0")?.toFloat()
        val proficientCount = arguments?.getString("proficientCount", "0")?.toFloat()
        val advancedCount = arguments?.getString("advancedCount", "0")?.toFloat()
        beginnerFlag = arguments?.getBoolean("beginnerFlag", false)!!
        develpoingFlag = arguments?.getBoolean("develpoingFlag", false)!!
        proficientFlag = arguments?.getBoolean("proficientFlag", false)!!
        advancedFlag = arguments?.getBoolean("advancedFlag", false)!!
        gradeId = requireArguments().getInt("gradeId")
        sectionId = requireArguments().getInt("sectionId")
        subjectId = requireArguments().getInt("subjectId")
        minPercent = requireArguments().getInt("minPercent")
        maxPercent = requireArguments().getInt("maxPercent")

        // With percent values on, slices are sized by their share of the total. Counts 3, 1, 0, 0
        // draw a 75% slice and a 25% slice, and zero counts take no area.
        pieChart.setUsePercentValues(true)
        pieChart.description.isEnabled = false
        pieChart.setExtraOffsets(15f, 15f, 15f, 15f)
        pieChart.dragDecelerationFrictionCoef = 0.95f
        pieChart.holeRadius = -1f
        pieChart.isRotationEnabled = false
        pieChart.isDrawHoleEnabled = false
        pieChart.setTransparentCircleRadius(50f)
        pieChart.animateY(1000, Easing.EaseOutCubic)
        var desc: Description = Description()
        desc.text = "Overall completion of learn journey"
        desc.textSize = 15f
        desc.textColor = Color.BLACK
        desc.setPosition(1150F, 50F)

        // Entries are added in the fixed order beginner, developing, proficient, advanced, and the
        // four-colour lists in the branches below depend on that position. The label strings are
        // never drawn because entry labels are turned off.
        var yvalues : ArrayList<PieEntry> = ArrayList()
        yvalues.add(PieEntry(beginnerCount!!, "34"))
        yvalues.add(PieEntry(develpoingCount!!, "0"))
        yvalues.add(PieEntry(proficientCount!!, "1"))
        yvalues.add(PieEntry(advancedCount!!, "0"))

        val dataSet = PieDataSet(yvalues, "")
        dataSet.sliceSpace = 0f
        dataSet.selectionShift = 5f

        pieChart.setDrawEntryLabels(false)


        // Highlight only the slice of the selected learner level
        if (beginnerFlag) {
            dataSet.setColors(
                resources.getColor(R.color.piechart_color_red),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default)
            )
            txtTopView2.setBackgroundColor(resources.getColor(R.color.piechart_color_red))
            txtTopView2.text = "Students within 0 - 25%"
        } else if (develpoingFlag) {
            dataSet.setColors(
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_yellow),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default)
            )
            txtTopView2.setBackgroundColor(resources.getColor(R.color.piechart_color_yellow))
            txtTopView2.text = "Students within 25 - 50%"
        } else if (proficientFlag) {
            dataSet.setColors(
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_green),
                resources.getColor(R.color.piechart_color_default)
            )
            txtTopView2.setBackgroundColor(resources.getColor(R.color.piechart_color_green))
            txtTopView2.text = "Students within 50 - 75%"
        } else if (advancedFlag) {
            dataSet.setColors(
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_dark_green)
            )
            txtTopView2.setBackgroundColor(resources.getColor(R.color.piechart_color_dark_green))
            txtTopView2.text = "Students within 75 - 100%"
        }
        // A text size of zero keeps the slice values from being drawn on the chart.
        dataSet.valueTextSize = 0f
        val legend = pieChart.legend
        legend.isEnabled = false
        legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        legend.xEntrySpace = 35f
        legend.textSize = 20f
        legend.formSize = 15f
        legend.yOffset = 0f
        legend.xOffset = 0f

        val data = PieData(dataSet)
        data.setValueTextSize(0f)
        data.setValueTextColor(Color.YELLOW)
        pieChart.data = data

        // This block runs on the main thread. The request moves to IO inside
        // getViewStudentsLearnerLevels, so the adapter below is set back on the main thread once
        // that call returns.
        lifecycleScope.launch {
            val resBoolean = getViewStudentsLearnerLevels(
                requireContext(), subjectId,
                gradeId,
                sectionId, minPercent, maxPercent
            )
          // On false the list gets no adapter, and no error is shown on screen.
          if (resBoolean) {

              val listItems: ArrayList<String> = ArrayList()
              listItems.clear()
              for(s in learnerLevelsListDataArrayList) {
                  // Each row is the child's name followed by the completion in brackets, so a
                  // completion of 80 is shown as the name directly followed by "(80%)".
                  listItems.add(s.ChildName+"("+s.Completion+"%)")
              }

              val arrayAdapter = ArrayAdapter(requireContext(), R.layout.listview_item, listItems)
              listView.adapter = arrayAdapter

          }
        }
        
    }

    /**
     * Builds the request from the subject, grade, section and percent bounds and posts it through
     * WebServiceHandler, all on the IO dispatcher. It reads the reply as JSON and, on a reported
     * success, replaces learnerLevelsListDataArrayList with the parsed LearnerLevelsList array.
     */
    suspend fun getViewStudentsLearnerLevels(
        mContext: Context,
        subjectId: Int, gradeId: Int, sectionId: Int,
        min: Int, max : Int
    ): Boolean {
        var isSuccess = false
        withContext(Dispatchers.IO) {
            var response: String
            val requestJsonCreator = RequestJsonCreator(mContext)
            val requestJsonObject = requestJsonCreator.createViewStudentsLearnerLevels(subjectId, gradeId, sectionId, min, max)
            try {
                // This flag is added to every request from this screen. If adding it fails, the
                // error is only logged and the request is still sent.
                requestJsonObject.put("Sync", "True")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            val mServiceHandler = WebServiceHandler()
            val mInputStream = mServiceHandler.getViewStudentsLearnerLevels(mContext, requestJsonObject)
            // A null stream becomes an empty string, which JSONObject cannot parse, so that case
            // ends in the catch below with false.
            response = if (mInputStream != null) {
                StringUtils.convertStreamToString(mInputStream)
            } else ""
            try {
                val respObj = JSONObject(response)
                var mData = JSONObject()
                if (WebServiceUtils.isSuccess(respObj)) {
                    // The list is cleared only when the server reports success. On a reported
                    // failure it keeps its earlier contents, and the result is false.
                    learnerLevelsListDataArrayList.clear()
                    mData = respObj.getJSONObject("data")
                    val studentListData = mData.getJSONArray("LearnerLevelsList")
                    // The TypeToken keeps the generic element type, so Gson builds
                    // LearnerLevelsListData objects instead of untyped maps.
                    val type = object : TypeToken<ArrayList<LearnerLevelsListData>>() {}.type
                    learnerLevelsListDataArrayList =
                        Gson().fromJson(studentListData.toString(), type)
                }
                // Only a parseable response that the server reports as a success counts
                isSuccess = WebServiceUtils.isSuccess(respObj)
            } catch (e: Exception) {
                // Any parse error ends up here, including a success response that lacks data or
                // LearnerLevelsList. If the error comes after the clear, the list stays empty.
                isSuccess = false
                e.printStackTrace()
            }
        }

        // withContext suspends until its block finishes, so isSuccess already holds its final
        // value here.
        return isSuccess
    }

}
