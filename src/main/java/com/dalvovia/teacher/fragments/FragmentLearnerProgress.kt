/*
 * Shows how learners are spread over five completion bands of a learn journey, and lets the
 * teacher open one band for detail. onViewCreated takes grade, section and subject ids from
 * ActivityDashboard, then launches a coroutine that calls getViewLearnJourneyProgress on the IO
 * dispatcher to fetch and parse the rows. When that succeeds and at least one row came back, the
 * first row's five band values feed a pie chart and a five-cell legend grid built by
 * LegendValueAdapter. Tapping a legend cell records that band's flags and percent range in the
 * fragment's fields. It then passes them, with the ids and all five values, to
 * FragmentSubLearnerProgress.
 */
package com.dalvovia.teacher.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.dalvovia.teacher.data.ViewLearnJourneyProgress
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils

import java.io.InputStream
import java.lang.reflect.Type

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class FragmentLearnerProgress : Fragment() {

    /**
     * Filled by getViewLearnJourneyProgress, which replaces the whole list with Gson's result
     * rather than adding to it; only the element at index 0 is read for the chart.
     */
    var viewLearnJourneyProgressArrayList = ArrayList<ViewLearnJourneyProgress>()

    lateinit var pieChart_bottomtxt: ConstraintLayout
    lateinit var legendValues_recView2: RecyclerView

    lateinit var pieChart :PieChart

    private var gradeId: Int = 0
    private var sectionId: Int = 0
    private var subjectId: Int = 0

    /**
     * Values for each band, copied from the first progress row in the order red 0–10, orange
     * 10–25, yellow 25–50, light green 50–75, dark green 75–100. They stay 0 until a successful
     * load and are forwarded as strings when a legend cell is tapped.
     */
    var redBandData = 0f
    var orangeBandData = 0f
    var yellowBandData = 0f
    var lightGreenBandData = 0f
    var darkGreenBandData = 0f

    /**
     * Bounds of the band last tapped in the legend, set together with the flags below; both stay 0
     * until a cell is tapped.
     */
    var minPercent = 0
    var maxPercent = 0

    /**
     * After any tap exactly one of these is true, the one matching the tapped legend position.
     */
    var redBandFlag = false
    var orangeBandFlag = false
    var yellowBandFlag  = false
    var lightGreenBandFlag  = false
    var darkGreenBandFlag  = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.fragment_learner_progress, container, false)
        return rootView
    }

    @SuppressLint("UseCompatLoadingForColorStateLists", "ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These views belong to the host activity, so this fragment must run inside a layout that
        // has imgMenu and imgBackBtn; the menu icon is swapped for a back button.
        val imgMenu = requireActivity().findViewById<ImageView>(R.id.imgMenu)
        imgMenu.visibility = View.GONE
        val imgBackBtn = requireActivity().findViewById<ImageView>(R.id.imgBackBtn)
        imgBackBtn.visibility = View.VISIBLE

        ActivityDashboard.currentFragment = "FragmentLearnerProgress"

        // The ids come from static fields on ActivityDashboard, so they must be set before this
        // fragment is shown; they are kept in fields because the adapter's click handler forwards
        // them later.
        gradeId = ActivityDashboard.requireGradeId
        sectionId = ActivityDashboard.requiredSectionId
        subjectId = ActivityDashboard.requiredSubjectId

        pieChart = view.findViewById(R.id.pieChart)
        legendValues_recView2 = view.findViewById(R.id.legendValues_recView2)
        pieChart_bottomtxt = view.findViewById(R.id.pieChart_bottomtxt)

        pieChart.setUsePercentValues(true)
        pieChart.description.isEnabled = false
        pieChart.setExtraOffsets(15f, 15f, 15f, 15f)
        pieChart.dragDecelerationFrictionCoef = 0.95f
        pieChart.holeRadius = -1f
        pieChart.isRotationEnabled = false
        pieChart.isDrawHoleEnabled = false
        pieChart.setTransparentCircleRadius(50f)
        pieChart.animateY(1000, Easing.EaseOutCubic)

        val description = Description()
        description.text = "Overall completion of learn journey"
        description.textSize = 15f
        description.textColor = Color.BLACK
        description.setPosition(1150f, 50f)

        // lifecycleScope ties the request to this fragment's lifecycle, and the code after the
        // suspend call resumes on the main thread, where touching views is allowed.
        lifecycleScope.launch {
            val isSuccess =
                getViewLearnJourneyProgress(requireContext(), subjectId, gradeId, sectionId)
            // The loading indicator is hidden either way. On failure no chart is built.
            (activity as ActivityDashboard).loading_gif.visibility = View.GONE
            if (isSuccess) {

                // Nothing to chart when the server returned no progress row
                if (viewLearnJourneyProgressArrayList.isEmpty()) return@launch

                // The order of these fields fixes which slice gets which color and which legend
                // position opens which range, so these five lines, setColors and the when in
                // onBindViewHolder must stay in the same order.
                redBandData = viewLearnJourneyProgressArrayList[0].Percent010.toFloat()
                orangeBandData = viewLearnJourneyProgressArrayList[0].Percent1025.toFloat()
                yellowBandData = viewLearnJourneyProgressArrayList[0].Percent2550.toFloat()
                lightGreenBandData = viewLearnJourneyProgressArrayList[0].Percent5075.toFloat()
                darkGreenBandData = viewLearnJourneyProgressArrayList[0].Percent75100.toFloat()

                // Slice sizes are proportional to the values: with 6, 0, 2, 0, 2 the red slice
                // takes 60% of the circle, yellow and dark green take 20% each, and zero bands
                // draw no arc. Entry labels are not drawn because setDrawEntryLabels(false) is set
                // below.
                val pieEntries: List<PieEntry> = object : ArrayList<PieEntry>() {
                    init {
                        add(PieEntry(redBandData, "34"))
                        add(PieEntry(orangeBandData, "0"))
                        add(PieEntry(yellowBandData, "1"))
                        add(PieEntry(lightGreenBandData, "0"))
                        add(PieEntry(darkGreenBandData, "1"))
                    }
                }

                val pieDataSet = PieDataSet(pieEntries, "")
                pieDataSet.sliceSpace = 0f
                pieDataSet.selectionShift = 5f

                pieChart.setDrawEntryLabels(false)
                pieDataSet.setColors(
                    resources.getColor(R.color.piechart_color_red),
                    resources.getColor(R.color.piechart_color_orange),
                    resources.getColor(R.color.piechart_color_yellow),
                    resources.getColor(R.color.piechart_color_green),
                    resources.getColor(R.color.piechart_color_dark_green)
                )
                // Value text size 0 here and on PieData keeps the numbers off the slices, so the
                // legend grid is the only key.
                pieDataSet.valueTextSize = 0f

                val legend = pieChart.legend
                // The chart's own legend is off; the RecyclerView below stands in for it.
                legend.isEnabled = false
                legend.verticalAlignment = Legend.LegendVerticalAlignment.TOP
                legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
                legend.xEntrySpace = 35f
                legend.textSize = 20f
                legend.formSize = 15f
                legend.yOffset = 0f
                legend.xOffset = 0f

                val pieData = PieData(pieDataSet)
                pieData.setValueTextSize(0f)
                pieData.setValueTextColor(Color.YELLOW)

                pieChart.setData(pieData)
                // invalidate forces a redraw, because the data arrives after the view has already
                // been laid out.
                pieChart.invalidate()
                // Always five strings, one per band. The adapter uses only the list's size, so it
                // yields five cells, and the text each cell shows comes from its position.
                val arrayDataList = ArrayList<String>()

                arrayDataList.add(redBandData.toString())
                arrayDataList.add(orangeBandData.toString())
                arrayDataList.add(yellowBandData.toString())
                arrayDataList.add(lightGreenBandData.toString())
                arrayDataList.add(darkGreenBandData.toString())

                val legendValueAdapter = LegendValueAdapter(arrayDataList)
                // Three columns put positions 0–2 on the first row and 3–4 on the second.
                legendValues_recView2.setLayoutManager(GridLayoutManager(getContext(), 3))
                legendValues_recView2.setAdapter(legendValueAdapter)
            }
        }
    }

    /**
     * Fetches the progress rows on Dispatchers.IO and returns true only when the reply parses as
     * JSON and WebServiceUtils reports success. On success the list is replaced with the parsed
     * data array.
     */
    suspend fun getViewLearnJourneyProgress(
        mContext: Context?,
        subjectId: Int,
        gradeId: Int,
        sectionId: Int): Boolean {
        var isSuccess = false
        withContext(Dispatchers.IO) {
            val obj = RequestJsonCreator(mContext)
                .createGetViewLearnJourneyProgress(subjectId, gradeId, sectionId)

            try {
                // A failed put is only logged, and the request is still sent without the flag.
                obj.put("Sync", "True")

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            // mContext must not be null: the !! sits outside the try blocks, so a null context
            // throws out of this function instead of returning false.
            val stream: InputStream? = WebServiceHandler().getViewLearnJourneyProgress(mContext!!, obj)
            var responseString: String = ""
            // A null stream leaves the body empty, which JSONObject cannot parse, so the catch
            // below returns false.
            if (stream != null) {
                responseString = StringUtils.convertStreamToString(stream)
            }
            val response: JSONObject
            var dataArrays = JSONArray()
            try {
                response = JSONObject(responseString)
                if (WebServiceUtils.isSuccess(response)) {
                    dataArrays = response.getJSONArray("data")
                    viewLearnJourneyProgressArrayList.clear()
                    val myData = dataArrays.toString()
                    // The TypeToken carries the generic list type Gson needs to build
                    // ViewLearnJourneyProgress objects instead of untyped maps.
                    val listType: Type =
                        object : TypeToken<ArrayList<ViewLearnJourneyProgress?>?>() {}.getType()
                    viewLearnJourneyProgressArrayList = Gson().fromJson(myData, listType)
                }
                // A reply that WebServiceUtils does not mark as successful returns false, and the
                // list keeps its previous contents.
                isSuccess = WebServiceUtils.isSuccess(response)
            } catch (e: java.lang.Exception) {
                // Reached for unparseable bodies and for a success reply without a data array.
                isSuccess = false
                e.printStackTrace()
            }
        }
        return isSuccess
    }

    /**
     * Draws the five legend cells and turns each into a link to the detail screen for its band. It
     * is an inner class so it can read and write the fragment's band fields.
     */
    inner class LegendValueAdapter(var arrayDataList: ArrayList<String>) :
        RecyclerView.Adapter<LegendValueAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layoutView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_layout2, parent, false)
            return ViewHolder(layoutView)
        }

        override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
            // The listener captures the position of this bind. For example, a tap on position 2
            // sets only yellowBandFlag and the range 25 to 50 before navigating.
            holder.itemView.setOnClickListener {
                if (position == 0) {
                    redBandFlag = true
                    orangeBandFlag = false
                    yellowBandFlag = false
                    lightGreenBandFlag = false
                    darkGreenBandFlag = false

                    minPercent = 0
                    maxPercent = 10
                }

                if (position == 1) {
                    redBandFlag = false
                    orangeBandFlag = true
                    yellowBandFlag = false
                    lightGreenBandFlag = false
                    darkGreenBandFlag = false

                    minPercent = 10
                    maxPercent = 25
                }

                if (position == 2) {
                    redBandFlag = false
                    orangeBandFlag = false
                    yellowBandFlag = true
                    lightGreenBandFlag = false
                    darkGreenBandFlag = false

                    minPercent = 25
                    maxPercent = 50
                }

                if (position == 3) {
                    redBandFlag = false
                    orangeBandFlag = false
                    yellowBandFlag = false
                    lightGreenBandFlag = true
                    darkGreenBandFlag = false

                    minPercent = 50
                    maxPercent = 75
                }

                if (position == 4) {
                    redBandFlag = false
                    orangeBandFlag = false
                    yellowBandFlag = false
                    lightGreenBandFlag = false
                    darkGreenBandFlag = true

                    minPercent = 75
                    maxPercent = 100
                }

                // Band values go as strings and flags as booleans, so FragmentSubLearnerProgress
                // must read them back with the same keys and types.
                val currentFragment = FragmentSubLearnerProgress()
                val bundle = Bundle()
                bundle.putString("redBandData", redBandData.toString())
                bundle.putString("orangeBandData", orangeBandData.toString())
                bundle.putString("yellowBandData", yellowBandData.toString())
                bundle.putString("lightGreenBandData", lightGreenBandData.toString())
                bundle.putString("darkGreenBandData", darkGreenBandData.toString())

                bundle.putBoolean("redBandFlag", redBandFlag)
                bundle.putBoolean("orangeBandFlag", orangeBandFlag)
                bundle.putBoolean("yellowBandFlag", yellowBandFlag)
                bundle.putBoolean("lightGreenBandFlag", lightGreenBandFlag)
                bundle.putBoolean("darkGreenBandFlag", darkGreenBandFlag)

                bundle.putInt("gradeId", gradeId)
                bundle.putInt("sectionId", sectionId)
                bundle.putInt("subjectId", subjectId)
                bundle.putInt("minPercent", minPercent)
                bundle.putInt("maxPercent", maxPercent)
                currentFragment.arguments = bundle

                ActivityDashboard.currentFragment = "FragmentSubLearnerProgress"
                (activity as ActivityDashboard).loadFragment(currentFragment, 1,"FragmentSubLearnerProgress")
            }

            // In the three-column grid, positions 2 and 4 end their rows, so their vertical
            // divider is hidden: 2 % 3 is 2, and 4 is the last cell.
            if ((position % 3 == 2) || (position == 4)) {
                holder.recyclerview_verticleline.visibility = View.GONE
            }

            // The color and range text for each position match setColors and the min and max
            // ranges set in the click handler.
            when (position) {
                0 -> {
                    holder.legend_rectangleBox.setBackgroundColor(resources.getColor(R.color.piechart_color_red))
                    holder.legend_value.setText("0 - 10%")
                }
                1 -> {
                    holder.legend_rectangleBox.setBackgroundColor(resources.getColor(R.color.piechart_color_orange))
                    holder.legend_value.setText("10 - 25%")
                }
                2 -> {
                    holder.legend_rectangleBox.setBackgroundColor(resources.getColor(R.color.piechart_color_yellow))
                    holder.legend_value.setText("25- 50%")
                }
                3 -> {
                    holder.legend_rectangleBox.setBackgroundColor(resources.getColor(R.color.piechart_color_green))
                    holder.legend_value.setText("50 - 75%")
                }
                4 -> {
                    holder.legend_rectangleBox.setBackgroundColor(resources.getColor(R.color.piechart_color_dark_green))
                    holder.legend_value.setText("75 - 100%")
                }
            }
        }

        override fun getItemCount(): Int {
            return arrayDataList.size
        }

        /**
         * Looks up the cell's color box, range label and divider once, so later binds reuse the
         * references.
         */
        inner class ViewHolder(ItemView: View) :
            RecyclerView.ViewHolder(ItemView) {
            val legend_rectangleBox: View
            val legend_value: TextView
            val recyclerview_verticleline: View

            init {
                legend_rectangleBox = ItemView.findViewById(R.id.legend_rectangleBox)
                legend_value = ItemView.findViewById(R.id.legend_value)
                recyclerview_verticleline = ItemView.findViewById(R.id.recyclerview_verticleline)
            }
        }
    }
}
