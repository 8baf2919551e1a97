/*
 * Shows a dashboard of three tiles, each opening a learner screen inside the host
 * ActivityDashboard once a grade has been chosen. Creating the view retitles the activity's shared
 * header, hides its back button, shows its menu and records this screen in
 * ActivityDashboard.currentFragment. The grade id is copied from ActivityDashboard.requireGradeId
 * at that moment, and each tile's click handler checks it before calling
 * ActivityDashboard.loadFragment to swap in the next screen. Only the competencies tile forwards
 * ids, through an arguments Bundle.
 */
package com.dalvovia.teacher.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.dalvovia.teacher.R
import com.dalvovia.teacher.activities.ActivityDashboard

class FragmentDashboard : Fragment() {

    lateinit var imgLearnerProgress : ConstraintLayout
    lateinit var imgLearnerLevel : ConstraintLayout
    private lateinit var imgLearnerCompetencies : ConstraintLayout
    /**
     * Zero means no grade is selected. The value is copied in onCreateView, so a grade chosen
     * later reaches the click checks only after the view is created again.
     */
    private var gradeId: Int = 0
    private var sectionId: Int = 0
    private var subjectId: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View  = inflater.inflate(R.layout.fragment_dashboard, container, false)

        // These views belong to the activity's layout, not this fragment's, so the host must
        // contain txtHeader, imgBackBtn and imgMenu; otherwise the lookup yields null and the
        // property access throws.
        val txtHeader = requireActivity().findViewById<TextView>(R.id.txtHeader)
        txtHeader.text = "Dashboard"
        requireActivity().findViewById<ImageView>(R.id.imgBackBtn).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.imgMenu).visibility = View.VISIBLE

        ActivityDashboard.currentFragment = "FragmentDashboard"

        gradeId = ActivityDashboard.requireGradeId

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ActivityDashboard.currentFragment = "FragmentDashboard"

        imgLearnerProgress = view.findViewById(R.id.imgLearnerProgress)
        imgLearnerLevel = view.findViewById(R.id.imgLearnerLevel)
        imgLearnerCompetencies = view.findViewById(R.id.imgLearnerCompetencies)

        imgLearnerProgress.setOnClickListener {
            // With gradeId 0 the tile only shows a toast and the current screen stays in place.
            if(gradeId == 0)
            {
                Toast.makeText(context,"Please select a grade.",Toast.LENGTH_SHORT).show()
            }
            else
            {
                // The header belongs to the activity, so it is retitled here before the swap; the
                // cast on the next line throws ClassCastException under any host other than
                // ActivityDashboard.
                requireActivity().findViewById<TextView>(R.id.txtHeader).text = "Learner Progress"
                (activity as ActivityDashboard).loadFragment(FragmentLearnerProgress(),1,"FragmentLearnerProgress")
            }
        }

        imgLearnerLevel.setOnClickListener {
            if(gradeId == 0)
            {
                Toast.makeText(context,"Please select a grade.",Toast.LENGTH_SHORT).show()
            }
            else
            {
                requireActivity().findViewById<TextView>(R.id.txtHeader).text = "Learner Level"
                (activity as ActivityDashboard).loadFragment(FragmentLearnerLevel(),1,"FragmentLearnerLevel")
            }
        }

        imgLearnerCompetencies.setOnClickListener {
            if(gradeId == 0)
            {
                Toast.makeText(context,"Please select a grade.",Toast.LENGTH_SHORT).show()
            }
            else
            {
                requireActivity().findViewById<TextView>(R.id.txtHeader).text = "Learner Competencies"

                var learnerCompetenciesFragment = LearnerCompetenciesFragment()
                val bundle = Bundle()
                // The receiving fragment has to read these values back under the same three keys.
                bundle.putInt("gradeId",gradeId)
                bundle.putInt("sectionId",sectionId)
                bundle.putInt("subjectId",subjectId)
                learnerCompetenciesFragment.arguments = bundle

                (activity as ActivityDashboard).loadFragment(learnerCompetenciesFragment,1,"LearnerCompetenciesFragment")
            }
        }
    }

}
