/*
 * Requests learner competencies with fixed arguments. Once the activity reports success, it shows
 * a toast and scans the filled learnerCompetencyArrayList. For every entry whose competency
 * matches a fixed name, it logs the student count and percentage of each of the five bands, from
 * 010 to 75100.
 */
package com.dalvovia.teacher.activities

import android.util.Log
import android.widget.Toast

suspend fun learnerCompetencies(activity: MainActivity) {


    // The list is read only when this returns true; on false nothing is shown or logged.
    if (activity.getLearnerCompetencies( activity.context,  1008,  362,  1999)) {


        Toast.makeText( activity.context, "learner_competencies success", Toast.LENGTH_SHORT).show()


        for (i in 0 until activity.learnerCompetencyArrayList.size) {

            Log.d ("Competenvydatata", activity.learnerCompetencyArrayList.get(i)?.Competency.toString())

            // A null entry becomes the text "null" through toString, so it never matches; the
            // comparison ignores case.
            if (activity.learnerCompetencyArrayList.get(i)?.Competency.toString().equals("Identify Science Principles", true)) {

                Log.d ("Student010", activity.learnerCompetencyArrayList.get(i)?.Student010.toString())
                Log.d ("Student010Per", activity.learnerCompetencyArrayList.get(i)?.Percent010.toString())

                Log.d ("Student1025", activity.learnerCompetencyArrayList.get(i)?.Student1025.toString())
                Log.d ("Student1025Per", activity.learnerCompetencyArrayList.get(i)?.Percent1025.toString())


                Log.d ("Student2550", activity.learnerCompetencyArrayList.get(i)?.Student2550.toString())
                Log.d ("Student2550Per", activity.learnerCompetencyArrayList.get(i)?.Percent2550.toString())


                Log.d ("Student5075", activity.learnerCompetencyArrayList.get(i)?.Student5075.toString())
                Log.d ("Student5075Per", activity.learnerCompetencyArrayList.get(i)?.Percent5075.toString())


                Log.d ("Student75100", activity.learnerCompetencyArrayList.get(i)?.Student75100.toString())
                Log.d ("Student75100Per", activity.learnerCompetencyArrayList.get(i)?.Percent75100.toString())

            }

        }

    }

}
