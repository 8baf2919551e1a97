/*
 * Shows one completion band for a chosen grade, section and subject: a pie chart of five band
 * shares with only the chosen band coloured, a banner naming that band's range, and a list of the
 * learners in it. onViewCreated reads the band shares, flags, ids and percent limits from the
 * fragment arguments and builds the chart right away. It then launches a coroutine that calls
 * getViewStudentLearnerProgress. That method does the request on the IO dispatcher, replaces
 * learnerProgressListDataArrayList with the parsed list and returns true on success. Only after a
 * true result does onViewCreated fill the ListView from that shared list.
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
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.LearnerProgressListData
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class FragmentSubLearnerProgress():Fragment() {

    /**
     * Picks the highlighted band. The first true flag wins, checked in the order red, orange,
     * yellow, light green. When none is true, the dark green branch runs.
     */
    var redBandFlag=false
    var orangeBandFlag=false
    var yellowBandFlag=false
    var lightGreenBandFlag=false
    var darkGreenBandFlag=false

    /**
     * Sent unchanged as parameters of the progress request.
     */
    private var gradeId=0
    private var sectionId=0
    private var subjectId=0

    /**
     * Passed as min and max to the request. getInt gives 0 when a key is missing.
     */
    private var minPercent=0
    private var maxPercent=0

    /**
     * Replaced as a whole, not appended to, by getViewStudentLearnerProgress on success. It is
     * read by the coroutine in onViewCreated once that call returns.
     */
    var learnerProgressListDataArrayList: ArrayList<LearnerProgressListData> = ArrayList()
    lateinit var pieChart:PieChart
    lateinit var listView:ListView
    lateinit var txtTopView1:TextView
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_sub_learner_progress, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity's layout must contain both ids; a missing view makes these calls
        // throw.
        requireActivity().findViewById<ImageView>(R.id.imgMenu).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.imgBackBtn).visibility = View.VISIBLE

        pieChart=view.findViewById(R.id.pieChart)
        listView=view.findViewById(R.id.listView)
        txtTopView1=view.findViewById(R.id.txtTopView1)

        // Band shares arrive as strings with "0" as the default. toFloat throws
        // NumberFormatException on text that is not a number. A null here, possible only when
        // there are no arguments, makes the !! below throw.
        val redBandData:Float?=arguments?.getString("redBandData","0")?.toFloat()
        val orangeBandData:Float?=arguments?.getString("orangeBandData","0")?.toFloat()
        val yellowBandData:Float?=arguments?.getString("yellowBandData","0")?.toFloat()
        val lightGreenBandData:Float?=arguments?.getString("lightGreenBandData","0")?.toFloat()
        val darkGreenBandData:Float?=arguments?.getString("darkGreenBandData","0")?.toFloat()

        // The !! requires the arguments bundle to be set; a missing key just gives false.
        redBandFlag=arguments?.getBoolean("redBandFlag",false)!!
        orangeBandFlag=arguments?.getBoolean("orangeBandFlag",false)!!
        yellowBandFlag=arguments?.getBoolean("yellowBandFlag",false)!!
        lightGreenBandFlag=arguments?.getBoolean("lightGreenBandFlag",false)!!
        darkGreenBandFlag=arguments?.getBoolean("darkGreenBandFlag",false)!!

        // requireArguments throws IllegalStateException when no arguments were set; missing keys
        // give 0.
        gradeId=requireArguments().getInt("gradeId")
        sectionId=requireArguments().getInt("sectionId")
        subjectId=requireArguments().getInt("subjectId")

        minPercent=requireArguments().getInt("minPercent")
        maxPercent=requireArguments().getInt("maxPercent")


        // Each slice shows as a share of the sum of the five values, so the inputs need not add to
        // 100. For example, 2, 0, 1, 0, 1 draws as 50%, 0%, 25%, 0%, 25%.
        pieChart.setUsePercentValues(true)
        pieChart.getDescription().setEnabled(false)
        pieChart.setExtraOffsets(15f, 15f, 15f, 15f)

        pieChart.setDragDecelerationFrictionCoef(0.95f)

        pieChart.setHoleRadius(-1f)
        pieChart.setRotationEnabled(false)
        pieChart.setDrawHoleEnabled(false)

        pieChart.setTransparentCircleRadius(50f)

        pieChart.animateY(1000, Easing.EaseOutCubic)

        val description = Description()
        description.setText("Overall completion of learn journey")
        description.setTextSize(15f)
        description.setTextColor(Color.BLACK)
        description.setPosition(1150f, 50f)

        // Entry order red, orange, yellow, light green, dark green must match the colour order in
        // each setColors call below, because colour i is applied to slice i.
        val yValues = ArrayList<PieEntry>()
        yValues.add(PieEntry(redBandData!!, "34"))
        yValues.add(PieEntry(orangeBandData!!, "0"))
        yValues.add(PieEntry(yellowBandData!!, "1"))
        yValues.add(PieEntry(lightGreenBandData!!, "0"))
        yValues.add(PieEntry(darkGreenBandData!!, "1"))

        val dataSet = PieDataSet(yValues, "")


        dataSet.setSliceSpace(0f)
        dataSet.setSelectionShift(5f)


        pieChart.setDrawEntryLabels(false)

        // Highlight only the slice of the selected band
        if(redBandFlag){
            dataSet.setColors(
                resources.getColor(R.color.piechart_color_red),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default))

            txtTopView1?.setBackgroundColor(resources.getColor(R.color.piechart_color_red))
            txtTopView1?.setText("Students within 0 - 10%")
        }
        else if(orangeBandFlag){
            dataSet.setColors(

                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_orange),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default))

            txtTopView1?.setBackgroundColor(resources.getColor(R.color.piechart_color_orange))
            txtTopView1?.setText("Students within 10 - 25%")
        }
        else if(yellowBandFlag){
            dataSet.setColors(

                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_yellow),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default))

            txtTopView1?.setBackgroundColor(resources.getColor(R.color.piechart_color_yellow))
            txtTopView1?.setText("Students within 25 - 50%")
        }
        else if(lightGreenBandFlag){
            dataSet.setColors(

                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_green),
                resources.getColor(R.color.piechart_color_default))

            txtTopView1?.setBackgroundColor(resources.getColor(R.color.piechart_color_green))
            txtTopView1?.setText("Students within 50 - 75%")
        }
        else{
            // Also reached when all five flags are false, so dark green is the default band.
            dataSet.setColors(

                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_default),
                resources.getColor(R.color.piechart_color_dark_green))

            txtTopView1?.setBackgroundColor(resources.getColor(R.color.piechart_color_dark_green))
            txtTopView1?.setText("Students within 75 - 100%")
        }




        // With a text size of 0, entry labels off and the legend disabled, the chart shows slice
        // colours only, with no numbers or names.
        dataSet.setValueTextSize(0f)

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

        // Setting the data makes the chart draw the slices configured above.
        pieChart.setData(data)


        // lifecycleScope belongs to the fragment, so this coroutine is cancelled when the fragment
        // is destroyed. The list update happens back on the main thread after the IO work.
        lifecycleScope.launch{
            val response:Boolean = getViewStudentLearnerProgress(requireContext(),subjectId,gradeId,sectionId,minPercent,maxPercent) //get response from web service

            // True means the reply parsed and the service reported success.
            if(response)
            {
                val listViewNames=ArrayList<String>()

                listViewNames.clear()
                // Each row reads as name then completion in brackets, for example "Name(42%)". An
                // empty list leaves the ListView with an empty adapter.
                for (i in 0..learnerProgressListDataArrayList.size-1){
                    listViewNames.add(learnerProgressListDataArrayList.get(i).ChildName+"("+learnerProgressListDataArrayList.get(i).Completion+"%)")

                }

                val viewStudentLearnerProgressListAdapter = ArrayAdapter<String>(requireContext(), R.layout.listview_item, listViewNames)
                listView.adapter = viewStudentLearnerProgressListAdapter
            }
        }
    }

    /**
     * Builds the request JSON from the ids and limits, posts it, and parses the reply, all on
     * Dispatchers.IO. It returns false when there is no stream, since the empty string fails to
     * parse, and also when the JSON is invalid, the service reports failure, or the data or
     * learnerProgressList keys are missing. mContext must not be null: its !! sits outside the
     * try, so a null context throws out of the coroutine rather than returning false.
     */
    suspend fun getViewStudentLearnerProgress(mContext: Context?, subjectId: Int, gradeId: Int, sectionId: Int, min: Int, max: Int):Boolean{
        var response:Boolean=false
        var result="";

        return withContext(Dispatchers.IO) {
            val newStuJson: JSONObject = RequestJsonCreator(mContext).createViewStudentLearnerProgress(subjectId,gradeId,sectionId,min,max)
            // Adds the Sync flag to the request body before sending.
            try { newStuJson.put("Sync", "True") } catch (e: java.lang.Exception) {e.printStackTrace()}
            var inputStream: InputStream? = null
            inputStream = WebServiceHandler().getViewStudentLearnerProgress(mContext!!, newStuJson)
            if (inputStream != null)
                result = StringUtils.convertStreamToString(inputStream)
            else
                result = ""

            try {
                val resultJson = JSONObject(result)
                if(WebServiceUtils.isSuccess(resultJson))
                {
                    // Cleared before parsing, so a failure after this point, such as a missing
                    // data key, leaves the list empty instead of holding the previous result.
                    learnerProgressListDataArrayList.clear();
                    val dataJSON: JSONObject = resultJson.getJSONObject("data")
                    val jsonArray = dataJSON.getJSONArray("learnerProgressList")
                    // The TypeToken keeps the generic type, so Gson builds LearnerProgressListData
                    // items rather than generic maps.
                    val type = object: TypeToken<ArrayList<LearnerProgressListData?>?>() {}.type
                    learnerProgressListDataArrayList  = Gson().fromJson(jsonArray.toString(), type)

                }
                // Evaluated again on the same reply, so the result matches the branch above. Any
                // exception in the try block turns the result into false.
                response = WebServiceUtils.isSuccess(resultJson)
            } catch (e: java.lang.Exception) {response = false; e.printStackTrace()}
            return@withContext response

        }}

}
