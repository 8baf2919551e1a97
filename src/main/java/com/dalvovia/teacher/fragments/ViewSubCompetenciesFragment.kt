/*
 * Shows how students in the class from ActivityDashboard's grade, section and subject are spread
 * across achievement bands for each sub-competency of one strand and competency. onViewCreated
 * reads the ids and starts a lifecycle coroutine; getViewSubCompetencies fetches and parses the
 * list on the IO dispatcher, and the coroutine binds the list adapter only if that succeeds.
 * Tapping a row calls back into the fragment, which swaps the list for a detail panel whose five
 * band rows IndividualSubComAdapter draws. viewSubCompetenciesArrayList is the shared state: the
 * fetch replaces it and each new list adapter is handed the instance current at that moment.
 */
package com.dalvovia.teacher.fragments

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvovia.teacher.R
import com.dalvovia.teacher.activities.ActivityDashboard
import com.dalvovia.teacher.base.utils.StringUtils
import com.dalvovia.teacher.data.ViewSubCompetenciesData
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class ViewSubCompetenciesFragment : Fragment() {
    private lateinit var individualSubComRecyclerVIew: RecyclerView
    private lateinit var tv_sub_competencies: TextView
    private lateinit var tv_sub_competencies_title: TextView
    private lateinit var viewSubRecyclerView: RecyclerView
    private lateinit var cl_sub_competencies: ConstraintLayout
    /**
     * Assigned in onViewCreated and passed to both adapters, so it must be set before any adapter
     * is created.
     */
    lateinit var parentActivity: AppCompatActivity

    /**
     * These stay 0 until onViewCreated copies them from ActivityDashboard's companion values.
     */
    private var sectionId=0
    private var gradeId= 0
    private var subjectId=0
    /**
     * A successful fetch assigns a new list to this property rather than filling the old one, so
     * an adapter built earlier keeps its own reference.
     */
    var viewSubCompetenciesArrayList: ArrayList<ViewSubCompetenciesData> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflate the layout for this fragment
        val view= inflater.inflate(R.layout.fragment_view_subcompetencies, container, false)
        // Views are looked up once here; touching any lateinit view before onCreateView runs
        // throws UninitializedPropertyAccessException.
        viewSubRecyclerView=view.findViewById(R.id.viewSubRecyclerView)
        individualSubComRecyclerVIew=view.findViewById(R.id.individualSubComRecyclerVIew)
        tv_sub_competencies=view.findViewById(R.id.tv_sub_competencies)
        cl_sub_competencies=view.findViewById(R.id.cl_sub_competencies)
        tv_sub_competencies_title=view.findViewById(R.id.tv_sub_competencies_title)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be an AppCompatActivity, and the later casts need an ActivityDashboard, or
        // the cast throws ClassCastException.
        parentActivity=activity as AppCompatActivity
        // Swaps the dashboard menu icon for the back button and hides the title; a tap on a list
        // row shows the title again.
        requireActivity().findViewById<ImageView>(R.id.imgMenu).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.imgBackBtn).visibility = View.VISIBLE
        requireActivity().findViewById<TextView>(R.id.txtHeader).visibility = View.GONE

        gradeId = ActivityDashboard.requireGradeId
        sectionId = ActivityDashboard.requiredSectionId
        subjectId = ActivityDashboard.requiredSubjectId

        // A reload for another class (displayData) opens this screen without arguments, so 0.
        val strandId=arguments?.getInt("strandId",0) ?: 0
        val competencyId=arguments?.getInt("competencyId",0) ?: 0

        // Missing arguments send 0 for strand and competency, so the request is still sent with
        // those values.
        getViewSubCompetenciesData(gradeId,sectionId,subjectId,strandId,competencyId)

    }

    /**
     * Runs the fetch in lifecycleScope, so it is cancelled with the fragment, and touches views
     * only after the suspend call returns to the main thread.
     */
    private fun getViewSubCompetenciesData(gradeId: Int, sectionId: Int, subjectId: Int, strandId: Int?, competencyId: Int?) {
        lifecycleScope.launch {
            // The !! cannot fail from onViewCreated, which always passes non-null Ints.
            val success =
                getViewSubCompetencies(requireContext(),subjectId, gradeId,sectionId,strandId!!,competencyId!!)
            // On failure only the loading indicator is hidden; the list and detail panel keep
            // their current visibility.
            if (!success) (activity as ActivityDashboard).loading_gif.visibility = View.GONE
            if (success) {
                setUpSubCompetenciesAdapter()
                // Logging only: it writes band counts and percents for rows whose text matches
                // this exact phrase, trailing space included, ignoring case.
                for (i in 0 until viewSubCompetenciesArrayList.size){
                    if (viewSubCompetenciesArrayList[i].SubCompetency.toString().equals("To give examples that illustrate a science principle ",ignoreCase = true)
                    ){
                        Log.d("SubCompStuM $i",viewSubCompetenciesArrayList[i].SubCompetency.toString())
                        Log.d("SubCompStuP $i",viewSubCompetenciesArrayList[i].Percent010.toString())
                        Log.d("SubCompStuM $i",viewSubCompetenciesArrayList[i].Student1025.toString())
                        Log.d("SubCompStuP $i",viewSubCompetenciesArrayList[i].Percent1025.toString())
                        Log.d("SubCompStuM $i",viewSubCompetenciesArrayList[i].Student75100.toString())
                        Log.d("SubCompStuP $i",viewSubCompetenciesArrayList[i].Percent75100.toString())
                    }
                }
            }
        }
    }

    /**
     * Hides the loader, shows the list and its heading, and hides the detail panel, undoing the
     * state set by setUpIndividualSubCompetency.
     */
    private fun setUpSubCompetenciesAdapter() {
        (activity as ActivityDashboard).loading_gif.visibility = View.GONE
        viewSubRecyclerView.visibility=View.VISIBLE
        tv_sub_competencies.visibility=View.VISIBLE
        cl_sub_competencies.visibility=View.GONE
        viewSubRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The lambda sends a row tap, with its position and the adapter's list, to
        // setUpIndividualSubCompetency.
        viewSubRecyclerView.adapter = ViewSubCompetenciesAdapter(parentActivity,viewSubCompetenciesArrayList){position:Int, list:ArrayList<ViewSubCompetenciesData> ->setUpIndividualSubCompetency(position,list)}
    }

    /**
     * Builds two parallel five-entry lists ordered from the highest band to the lowest, so index i
     * in both refers to the same band.
     */
    private fun setUpIndividualSubCompetency(position: Int, list: ArrayList<ViewSubCompetenciesData>) {
        viewSubRecyclerView.visibility=View.GONE
        tv_sub_competencies.visibility=View.GONE
        cl_sub_competencies.visibility=View.VISIBLE

        tv_sub_competencies_title.text=list[position].SubCompetency

        // For example, Percent75100 of 40.0 becomes achievementList[0] = 40f and later draws a bar
        // at 40 of 100.
        var achievementList= ArrayList<Float>()
        var noOfStudentsList= ArrayList<Int>()

        // This order must match the position branches in IndividualSubComAdapter: index 0 is
        // labelled 75 - 100% and index 4 is labelled 0 - 10%.
        achievementList.add(list[position].Percent75100.toFloat())
        achievementList.add(list[position].Percent5075.toFloat())
        achievementList.add(list[position].Percent2550.toFloat())
        achievementList.add(list[position].Percent1025.toFloat())
        achievementList.add(list[position].Percent010.toFloat())

        noOfStudentsList.add(list[position].Student75100)
        noOfStudentsList.add(list[position].Student5075)
        noOfStudentsList.add(list[position].Student2550)
        noOfStudentsList.add(list[position].Student1025)
        noOfStudentsList.add(list[position].Student010)


        individualSubComRecyclerVIew.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Each tap builds a new adapter from the tapped item alone.
        individualSubComRecyclerVIew.adapter = IndividualSubComAdapter(parentActivity,achievementList,noOfStudentsList)

    }

    /**
     * Returns false when parsing throws or WebServiceUtils.isSuccess rejects the response. The
     * response data replaces viewSubCompetenciesArrayList only when it accepts the response.
     */
    suspend fun getViewSubCompetencies(mContext: Context, subjectId: Int, gradeId: Int, sectionId: Int,strandId :Int,competencyId :Int): Boolean {
        // Stays false unless the parse below completes.
        var successView=false

        // Request building, network I/O and parsing all run off the main thread, and the function
        // returns only after this block completes.
        withContext(Dispatchers.IO) {
            val requestJson =
                RequestJsonCreator(mContext).createViewSubCompetencies(subjectId, gradeId,sectionId,strandId,competencyId)
            try {
                // Adds Sync = True to the request; if put throws, the error is only printed and
                // the request is still sent.
                requestJson.put("Sync", "True")

            } catch (e: Exception) {
                e.printStackTrace()

            }
            val inputStream = WebServiceHandler().getViewSubCompetencies(mContext, requestJson)
            // A null stream yields an empty string, which the JSONObject constructor rejects; the
            // catch below then returns false.
            val responseString =
                if (inputStream != null) StringUtils.convertStreamToString(inputStream) else ""
            try {
                val responseJson = JSONObject(responseString)
                if (WebServiceUtils.isSuccess(responseJson)) {
                    val dataArray: JSONArray = responseJson.getJSONArray("data")
                    // The old instance is emptied before the new one is assigned, so if Gson
                    // throws after this, the property is left as an empty list.
                    viewSubCompetenciesArrayList.clear()
                    val listType = object :
                        TypeToken<ArrayList<ViewSubCompetenciesData>>() {}.type
                    // Gson maps each element of the data array onto ViewSubCompetenciesData by
                    // field name.
                    viewSubCompetenciesArrayList = Gson().fromJson(dataArray.toString(), listType)
                }
                    // Repeats the same check on the same response, so the result matches the
                    // branch above.
                    successView=WebServiceUtils.isSuccess(responseJson)


            } catch (e: Exception) {
                // Malformed JSON, a missing data array or a Gson error all end here and return
                // false.
                successView=false
                e.printStackTrace()
            }

        }
        return successView
    }

    /**
     * Shows one row per sub-competency with its text, and reports taps through
     * viewSubCompetencyClicked.
     */
    class ViewSubCompetenciesAdapter(
        val parentActivity: AppCompatActivity,
        var viewSubCompetenciesArrayList: ArrayList<ViewSubCompetenciesData>,
        var viewSubCompetencyClicked: (Int,ArrayList<ViewSubCompetenciesData>) -> Unit
    ) : RecyclerView.Adapter<ViewSubCompetenciesAdapter.MyViewHolder>() {

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvItem: TextView = itemView.findViewById(R.id.tv_item)
            var cl_sub_competencies_title: ConstraintLayout = itemView.findViewById(R.id.cl_sub_competencies_title)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

            return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_subcompetencies_item_layout, parent, false))
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            holder.tvItem.text = viewSubCompetenciesArrayList[position].SubCompetency.toString()
            // The position captured here is the one in effect when the row was bound.
            holder.cl_sub_competencies_title.setOnClickListener {
                // Shows the header title again, which onViewCreated hid.
                parentActivity.findViewById<TextView>(R.id.txtHeader).visibility = View.VISIBLE
                viewSubCompetencyClicked.invoke(position,viewSubCompetenciesArrayList)
            }
        }

        override fun getItemCount(): Int {
            return viewSubCompetenciesArrayList.size
        }
    }

    /**
     * Shows one row per achievementList entry; noOfStudentsList is read at the same index, so it
     * needs at least as many entries.
     */
    class IndividualSubComAdapter(
        parentActivity: AppCompatActivity,
        var achievementList:ArrayList<Float>,
        var noOfStudentsList:ArrayList<Int>
    ) : RecyclerView.Adapter<IndividualSubComAdapter.MyViewHolder>() {

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textViewPercent: TextView = itemView.findViewById(R.id.textViewPercent)
            val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
            val tvNoOfStudentCount: TextView = itemView.findViewById(R.id.tv_no_of_student_count)
            val tvNoOfStudentCountPercent: TextView = itemView.findViewById(R.id.tv_no_of_student_count_percentage)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.lc_progress_item_layout_new, parent, false)
            return MyViewHolder(view)
        }

        override fun getItemCount(): Int {
            return achievementList.size
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // The position picks the band label and bar drawable; a position above 4 keeps
            // whatever label and drawable the row already had.
            when (position) {
                0 -> {
                    holder.textViewPercent.text = "  75 - 100%"
                    // The drawable is replaced only when the whole-number percent is above 0; for
                    // example, 0.6 truncates to 0 and leaves the current drawable.
                    if (achievementList[position].toInt() > 0) {
                        holder.progressBar.progressDrawable = ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.custom_progress_bar_75_to_100
                        )
                    }
                }

                1 -> {
                    holder.textViewPercent.text = "  50 - 75%  "
                    if (achievementList[position].toInt() > 0) {
                        holder.progressBar.progressDrawable = ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.custom_progress_bar_50_to_75
                        )
                    }
                }

                2 -> {
                    holder.textViewPercent.text = "  25 - 50%  "
                    if (achievementList[position].toInt() > 0) {
                        holder.progressBar.progressDrawable = ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.custom_progress_bar_25_to_50
                        )
                    }
                }

                3 -> {
                    holder.textViewPercent.text = "  10 - 25%  "
                    if (achievementList[position].toInt() > 0) {
                        holder.progressBar.progressDrawable = ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.custom_progress_bar_10_to_25
                        )
                    }
                }

                4 -> {
                    holder.textViewPercent.text = "   0 - 10%   "
                    if (achievementList[position].toInt() > 0) {
                        holder.progressBar.progressDrawable = ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.custom_progress_bar_0_to_10
                        )
                    }
                }
            }

            // toInt truncates, so 33.9 becomes a bar at 33 of 100.
            holder.progressBar.progress = achievementList[position].toInt()
            holder.progressBar.max = 100 // Set the maximum value of the progress bar
            holder.tvNoOfStudentCount.text = noOfStudentsList[position].toString()
            // The percent is wrapped in a colored font tag and then in parentheses, so 33.9
            // displays as (33%).
            val colorPercentage = "<font color='#00B6BC'>${achievementList[position].toInt()}%</font>"
            val htmlString = "($colorPercentage)"
            // The single-argument Html.fromHtml reads the font tag and applies its color to the
            // percent.
            holder.tvNoOfStudentCountPercent.text = Html.fromHtml(htmlString)


        }
    }

}
