/*
 * Shows a teacher's learner-competency breakdown for the grade, section and subject the dashboard
 * has selected. onViewCreated copies those IDs from ActivityDashboard's shared fields, then starts
 * a coroutine. The coroutine fetches and parses the server data off the main thread, then sets up
 * the adapters. Each competency row, and for English each language-tool row, nests a five-row
 * ProgressbarAdapter that shows how many students fall in each achievement band. Tapping a row's
 * sub-competency link opens ViewSubCompetenciesFragment through the activity with the IDs in a
 * bundle.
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
import com.dalvovia.teacher.data.LearnerCompetenciesLanguageToolsData
import com.dalvovia.teacher.data.LearnerCompetencyData
import com.dalvovia.teacher.webservices.RequestJsonCreator
import com.dalvovia.teacher.webservices.WebServiceHandler
import com.dalvovia.teacher.webservices.WebServiceUtils
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class LearnerCompetenciesFragment : Fragment() {

    /**
     * Copied from ActivityDashboard in onViewCreated. They are sent as the request parameters and
     * forwarded in the bundle when opening the sub-competency screen.
     */
    private var gradeId: Int = 0
    private var sectionId: Int = 0
    private var subjectId: Int = 0
    /**
     * Compared case-sensitively with "English" in three places: parsing the language-tools array,
     * giving the second list an adapter, and hiding the sub-competency link in each row.
     */
    private var subjectName: String = ""
    var strandId: Int = 0
    var competencyId: Int = 0
    /**
     * getLearnerCompetencies replaces this reference with a new Gson-built list rather than
     * filling it in place, so setUpAdapter must read it only after the fetch has returned.
     */
    var learnerCompetencyArrayList:ArrayList<LearnerCompetencyData> = arrayListOf()
    /**
     * Assigned only in the English branch of getLearnerCompetencies, so for other subjects it
     * stays empty.
     */
    var learnerCompetenciesLanguageToolsDataArrayList : ArrayList<LearnerCompetenciesLanguageToolsData> = arrayListOf()

    private lateinit var recyclerView: RecyclerView
    private lateinit var lcLangToolsRecyclerView: RecyclerView


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_learner_competencies, container, false)

        // Both lateinit lists are bound here, before onViewCreated starts the fetch whose success
        // path calls setUpAdapter on them.
        recyclerView = view.findViewById(R.id.recyclerView)
        lcLangToolsRecyclerView = view.findViewById(R.id.lcLangToolsRecyclerView)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Switches the activity's shared toolbar to back-button mode with this screen's title,
        // since the fragment has no toolbar of its own.
        requireActivity().findViewById<ImageView>(R.id.imgMenu).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.imgBackBtn).visibility = View.VISIBLE
        requireActivity().findViewById<TextView>(R.id.txtHeader).text = "Learner Competencies"
        // Records this screen's name in the activity's shared field; viewSubCompetencies
        // overwrites it when navigating on.
        ActivityDashboard.currentFragment = "LearnerCompetenciesFragment"
        gradeId = ActivityDashboard.requireGradeId
        sectionId = ActivityDashboard.requiredSectionId
        subjectId = ActivityDashboard.requiredSubjectId
        subjectName = ActivityDashboard.requiredSubjectName
        // Starts the asynchronous load. Until it succeeds, neither RecyclerView has an adapter, so
        // both lists show nothing.
        getLearnerCompetenciesData()
    }

    /**
     * Fun is use to setUpAdapter
     */
    private fun setUpAdapter() {
        (activity as ActivityDashboard).loading_gif.visibility = View.GONE
        // Runs on the main thread after the fetch, so it can touch views and hide the activity's
        // loading indicator.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The loading indicator is shown before navigating. setUpAdapter hides it after a
        // successful load of this screen, getLearnerCompetenciesData after a failed one.
        recyclerView.adapter = LearnerCompetenciesAdapter(requireContext(), learnerCompetencyArrayList, subjectName) {  t, strandId, competencyId ->
            (activity as ActivityDashboard).loading_gif.visibility = View.VISIBLE
            viewSubCompetencies(strandId, competencyId)
        }

        // For any other subject the language-tools RecyclerView never gets an adapter and stays
        // empty.
        if (subjectName == "English"){

            lcLangToolsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                lcLangToolsRecyclerView.adapter = LearnerCompetenciesLanguageToolsAdapter(requireContext(), learnerCompetenciesLanguageToolsDataArrayList)
        }

    }

    /**
     * Binds one row per competency: strand title, competency text and a nested five-band progress
     * list. The click callback is handed back to the fragment for navigation.
     */
    class LearnerCompetenciesAdapter(
        val context: Context, var learnerCompetencyArrayList: ArrayList<LearnerCompetencyData>,
        var subjectName: String,
        var viewSubCompetenciesClicked: (t: Int, strandId: Int, competencyId: Int) -> Unit
    ) : RecyclerView.Adapter<LearnerCompetenciesAdapter.MyViewHolder>() {

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvTitle: TextView = itemView.findViewById(R.id.tv_tittle)
            val tvSubHeading: TextView = itemView.findViewById(R.id.tv_subheading)
            val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
            val tvViewSubCompetencies: TextView = itemView.findViewById(R.id.tv_view_sub_competencies)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.learner_competencies_item_layout, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Strand and Competency are shown as they come from the parsed data.
            holder.tvTitle.text = learnerCompetencyArrayList[position].Strand
            holder.tvSubHeading.text = learnerCompetencyArrayList[position].Competency

            // The bands must stay in descending order: ProgressbarAdapter labels index 0 as
            // 75-100% down to index 4 as 0-10%.
            val strandCompetencyDetailsList: ArrayList<Float> = ArrayList()
            strandCompetencyDetailsList.add(learnerCompetencyArrayList[position].Percent75100.toFloat())
            strandCompetencyDetailsList.add(learnerCompetencyArrayList[position].Percent5075.toFloat())
            strandCompetencyDetailsList.add(learnerCompetencyArrayList[position].Percent2550.toFloat())
            strandCompetencyDetailsList.add(learnerCompetencyArrayList[position].Percent1025.toFloat())
            strandCompetencyDetailsList.add(learnerCompetencyArrayList[position].Percent010.toFloat())


            // Student counts use the same band order, because ProgressbarAdapter reads this list
            // and the percent list by the same index.
            val learnerCompetenciesNoOfStudent: ArrayList<Int> = ArrayList()
            learnerCompetenciesNoOfStudent.add(learnerCompetencyArrayList[position].Student75100)
            learnerCompetenciesNoOfStudent.add(learnerCompetencyArrayList[position].Student5075)
            learnerCompetenciesNoOfStudent.add(learnerCompetencyArrayList[position].Student2550)
            learnerCompetenciesNoOfStudent.add(learnerCompetencyArrayList[position].Student1025)
            learnerCompetenciesNoOfStudent.add(learnerCompetencyArrayList[position].Student010)


            holder.recyclerView.layoutManager =
                LinearLayoutManager(holder.itemView.context, LinearLayoutManager.VERTICAL, false)
            // A fresh nested adapter is built on every bind, so a recycled row never shows the
            // previous row's bands.
            holder.recyclerView.adapter = ProgressbarAdapter(strandCompetencyDetailsList, learnerCompetenciesNoOfStudent)

            // Both branches set visibility so a recycled row does not keep the state from its
            // earlier binding.
            if (subjectName == "English") {
                holder.tvViewSubCompetencies.visibility = View.GONE
            }else{
                holder.tvViewSubCompetencies.visibility = View.VISIBLE
            }

            // The listener reads the list at the position captured during this bind and always
            // passes 0 as the first argument.
            holder.tvViewSubCompetencies.setOnClickListener {
                viewSubCompetenciesClicked.invoke(
                    0,
                    learnerCompetencyArrayList[position].StrandId,
                    learnerCompetencyArrayList[position].CompetencyId
                )


                // Logs the competency text of the tapped row under the tag "DataSub".
                var txtCompetencyId = learnerCompetencyArrayList[position].Competency

                Log.d("DataSub",txtCompetencyId!!)

            }

        }

        override fun getItemCount(): Int {
            return learnerCompetencyArrayList.size
        }


    }


    /**
     * Same layout idea as the competency adapter, but with one row per language tool and no click
     * action. Its icon and title colour depend on the tool name.
     */
    class LearnerCompetenciesLanguageToolsAdapter(context:Context, var lcLanguageToolsList: ArrayList<LearnerCompetenciesLanguageToolsData>) : RecyclerView.Adapter<LearnerCompetenciesLanguageToolsAdapter.MyViewHolder>(){

        class MyViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
            val tvTitle: TextView = itemView.findViewById(R.id.tv_languageTools)
            val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
            val iv_language_tools: ImageView =itemView.findViewById(R.id.iv_language_tools)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.lc_language_tools_item_layout, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

            holder.tvTitle.text = lcLanguageToolsList[position].LanguageTools

            // Only the exact string "Vocabulary" gets the vocabulary colour and icon. Any other
            // value, null included, gets the grammar style. Both branches set both, which keeps
            // recycled rows consistent.
            if (lcLanguageToolsList[position].LanguageTools == "Vocabulary"){
                holder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.lc_language_tools_vocabulary_color))
                holder.iv_language_tools.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.vocabulary))
            }else{
                holder.tvTitle.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.lc_language_tools_grammar_color))
                holder.iv_language_tools.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context, R.drawable.grammar))


            }

            // Same descending band order as in LearnerCompetenciesAdapter, which
            // ProgressbarAdapter relies on for its labels.
            val strandCompetencyDetailsList: ArrayList<Float> = ArrayList()
            strandCompetencyDetailsList.add(lcLanguageToolsList[position].Percent75100.toFloat())
            strandCompetencyDetailsList.add(lcLanguageToolsList[position].Percent5075.toFloat())
            strandCompetencyDetailsList.add(lcLanguageToolsList[position].Percent2550.toFloat())
            strandCompetencyDetailsList.add(lcLanguageToolsList[position].Percent1025.toFloat())
            strandCompetencyDetailsList.add(lcLanguageToolsList[position].Percent010.toFloat())


            val learnerCompetenciesNoOfStudent: ArrayList<Int> = ArrayList()
            learnerCompetenciesNoOfStudent.add(lcLanguageToolsList[position].Student75100)
            learnerCompetenciesNoOfStudent.add(lcLanguageToolsList[position].Student5075)
            learnerCompetenciesNoOfStudent.add(lcLanguageToolsList[position].Student2550)
            learnerCompetenciesNoOfStudent.add(lcLanguageToolsList[position].Student1025)
            learnerCompetenciesNoOfStudent.add(lcLanguageToolsList[position].Student010)


            holder.recyclerView.layoutManager =
                LinearLayoutManager(holder.itemView.context, LinearLayoutManager.VERTICAL, false)
            holder.recyclerView.adapter = ProgressbarAdapter(strandCompetencyDetailsList, learnerCompetenciesNoOfStudent)

        }

        override fun getItemCount(): Int {
            return lcLanguageToolsList.size;
        }


    }

    /**
     * Two parallel lists indexed by row. The row count comes from the percent list, so the count
     * list must be at least as long. The callers above always pass five entries each.
     */
    class ProgressbarAdapter(
        var learnerCompetenciesAchievementList: ArrayList<Float>,
        var learnerCompetenciesNoOfStudentList: ArrayList<Int>
    ) :
        RecyclerView.Adapter<ProgressbarAdapter.MyViewHolder>() {

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val textViewPercent: TextView = itemView.findViewById(R.id.textViewPercent)
            val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
            val tvNoOfStudentCount: TextView = itemView.findViewById(R.id.tv_no_of_student_count)
            val tvNoOfStudentCountPercent: TextView =
                itemView.findViewById(R.id.tv_no_of_student_count_percentage)


        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.lc_progress_item_layout_new, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Row index picks the fixed band label and coloured drawable. An index above 4 would
            // get neither, only the bar value and counts.
            when (position) {
                //set progress color
                0 -> {
                    holder.textViewPercent.text = "  75 - 100%"
                    // toInt truncates, so a band at 0.6% counts as 0 and does not get the coloured
                    // drawable. The bar keeps the drawable its view already has.
                    if (learnerCompetenciesAchievementList[position].toInt() > 0) {
                        holder.progressBar.progressDrawable = ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.custom_progress_bar_75_to_100
                        )
                    }
                }
                1 -> {
                    holder.textViewPercent.text = "  50 - 75%  "
                    if (learnerCompetenciesAchievementList[position].toInt() > 0) {
                        holder.progressBar.progressDrawable = ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.custom_progress_bar_50_to_75
                        )
                    }
                }
                2 -> {
                    holder.textViewPercent.text = "  25 - 50%  "
                    if (learnerCompetenciesAchievementList[position].toInt() > 0) {
                        holder.progressBar.progressDrawable = ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.custom_progress_bar_25_to_50
                        )
                    }
                }
                3 -> {
                    holder.textViewPercent.text = "  10 - 25%  "
                    if (learnerCompetenciesAchievementList[position].toInt() > 0) {
                        holder.progressBar.progressDrawable = ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.custom_progress_bar_10_to_25
                        )
                    }
                }
                4 -> {
                    holder.textViewPercent.text = "   0 - 10%   "
                    if (learnerCompetenciesAchievementList[position].toInt() > 0) {
                        holder.progressBar.progressDrawable = ContextCompat.getDrawable(
                            holder.itemView.context,
                            R.drawable.custom_progress_bar_0_to_10
                        )
                    }
                }
            }
            //set progress
            holder.progressBar.progress = learnerCompetenciesAchievementList[position].toInt()
            // The bar shows the truncated percent on a 0–100 scale. For example, 37.9 is drawn as
            // 37.
            holder.progressBar.max = 100

            // The raw student count for this band, shown as plain text.
            holder.tvNoOfStudentCount.setText(learnerCompetenciesNoOfStudentList[position].toString())
            // Renders, for example, 37.9 as "(37%)", with the number and percent sign in the given
            // colour. It uses the same truncated value as the bar.
            holder.tvNoOfStudentCountPercent.setText(
                Html.fromHtml(
                    "(<font color='#00B6BC'>"
                            + learnerCompetenciesAchievementList[position].toInt()
                            + ("%</font>)")
                )
            )
        }

        /**
         * Follows the percent list only, so a count list shorter than it would fail during
         * binding.
         */
        override fun getItemCount(): Int {
            return learnerCompetenciesAchievementList.size
        }


    }

    /**
     * Fun is use to call ViewSubCompetenciesFragment Screen
     */
    private fun viewSubCompetencies(strandId: Int, competencyId: Int) {
        // The header is changed before the transaction so the new screen's title is already in
        // place.
        requireActivity().findViewById<TextView>(R.id.txtHeader).text = "Sub competency"
        var fragment: Fragment = ViewSubCompetenciesFragment()
        var currentFragName = "ViewSubCompetenciesFragment"
        // Updates the activity's shared screen name to the one passed to loadFragment.
        ActivityDashboard.currentFragment = currentFragName
        // Strand and competency come from the tapped row. Grade, section and subject come from
        // this fragment's copies of the dashboard selection.
        val bundle = Bundle()
        bundle.putInt("gradeId", gradeId)
        bundle.putInt("sectionId", sectionId)
        bundle.putInt("subjectId", subjectId)
        bundle.putInt("strandId", strandId)
        bundle.putInt("competencyId", competencyId)
        fragment.arguments = bundle
        (activity as ActivityDashboard).loadFragment(fragment, 1, currentFragName)
    }

    /**
     * Fun is use to getLearnerCompetenciesData from server
     */
    private fun getLearnerCompetenciesData() {
        // The adapters are set only on success. On failure this code shows no error and only
        // hides the loading indicator.
        lifecycleScope.launch {
            // lifecycleScope ties the coroutine to the fragment's lifecycle, so it is cancelled if
            // the fragment is destroyed first. The code after this suspend call resumes on the
            // main thread.
            var isSuccess: Boolean =
                getLearnerCompetencies(requireContext(), subjectId, gradeId, sectionId)
            // On failure only the indicator is hidden. Success hands control to setUpAdapter,
            // which hides it itself.
            if (!isSuccess) (activity as ActivityDashboard).loading_gif.visibility = View.GONE
            if (isSuccess) {
                //set adapter
                setUpAdapter()
            }
        }
    }

    /**
     * Fun is use to getLearnerCompetencies from Server
     */
    suspend fun getLearnerCompetencies(
        mContext: Context,
        subjectId: Int,
        gradeId: Int,
        sectionId: Int
    ): Boolean {
        // Written inside the IO block and returned after it; false unless a response parses and
        // WebServiceUtils.isSuccess accepts it.
        var success = false
        // Request, stream reading and Gson parsing all run on the IO dispatcher. The results are
        // left in the fragment's list fields for the main thread to read after this returns.
        withContext(Dispatchers.IO) {
            // Builds the request body from the three IDs. The "Sync" flag is added to it next.
            val obj: JSONObject? = RequestJsonCreator(mContext)
                .createLearnerCompetencies(
                    subjectId,
                    gradeId,
                    sectionId
                )
            try {
                // A failure while adding the flag is only printed, and the request is still sent.
                obj!!.put("Sync", "True")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val inputStream = WebServiceHandler()
                .getLearnerCompetencies(mContext, obj)
            var response = ""
            // A null stream leaves response empty. JSONObject("") then throws, the catch below
            // handles it, and the method returns false.
            if (inputStream != null) {
                response = StringUtils.convertStreamToString(inputStream)
            }
            try {
                val jsonObject = JSONObject(response)
                // Only a success response updates the lists; otherwise they keep their earlier
                // contents.
                if (WebServiceUtils.isSuccess(jsonObject)) {
                    val data = jsonObject.getJSONObject("data")
                    // getJSONArray throws when a key is missing, so both arrays must be present
                    // even for non-English subjects. Otherwise the whole call returns false.
                    val learnerCompetencies = data.getJSONArray("LearnerCompetencies")
                    val learnerCompetenciesLanguageTools =
                        data.getJSONArray("LearnerCompetenciesLanguageTools")
                    // Clears the old list objects before they are replaced. If Gson then throws,
                    // the fields still point to these now-empty lists.
                    learnerCompetencyArrayList.clear()
                    learnerCompetenciesLanguageToolsDataArrayList.clear()
                    val gson = Gson()
                    // A TypeToken is needed because Gson cannot see the element type of a generic
                    // list at runtime without one.
                    val listType =
                        object : TypeToken<java.util.ArrayList<LearnerCompetencyData?>?>() {}.getType()
                    learnerCompetencyArrayList = gson.fromJson(learnerCompetencies.toString(), listType)

                    // Language tools are parsed only for English, which matches the only case
                    // where setUpAdapter shows them.
                    if (subjectName == "English"){
                        val listTypeLC =
                            object : TypeToken<java.util.ArrayList<LearnerCompetenciesLanguageToolsData?>?>() {}.getType()
                        learnerCompetenciesLanguageToolsDataArrayList = gson.fromJson(learnerCompetenciesLanguageTools.toString(), listTypeLC)
                    }
                }
                // set flag
                success = WebServiceUtils.isSuccess(jsonObject)
            } catch (e: Exception) {
                // Any JSON or Gson error ends here, including an empty response or a missing key.
                // The caller then skips the adapters and just hides the loading indicator.
                success = false
                e.printStackTrace()
            }
        }
        // Read by getLearnerCompetenciesData after withContext has finished, so the list fields
        // are already set when it sees true.
        return success
    }


}
