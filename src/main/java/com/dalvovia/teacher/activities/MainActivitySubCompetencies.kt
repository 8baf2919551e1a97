/*
 * Requests sub-competencies with fixed arguments ending in 75 and 1, and on success shows a toast.
 * It then scans viewSubCompetenciesArrayList and logs the name and band values of each entry whose
 * sub-competency matches a fixed sentence.
 */
package com.dalvovia.teacher.activities

import android.util.Log
import android.widget.Toast

suspend   fun subCompetencies(activity: MainActivity) {

    if (activity.getViewSubCompetencies( activity.context,  1008,  362,  1999, 75,  1)) {


        Toast.makeText( activity.context, "View SubCompetencies success", Toast.LENGTH_SHORT).show()



        for (i in 0 until activity.viewSubCompetenciesArrayList.size) {

            // Case is ignored, but the text must otherwise match exactly, including the trailing
            // space.
            if (activity.viewSubCompetenciesArrayList.get(i)?.SubCompetency.toString().equals("To give examples that illustrate a science principle ", true)) {

                // The tag carries i, so matching entries can be told apart.
                Log.d ("SubCompStuM $i", activity.viewSubCompetenciesArrayList.get(i)?.SubCompetency.toString())
                Log.d ("SubCompStuP $i", activity.viewSubCompetenciesArrayList.get(i)?.Percent010.toString())

                Log.d ("SubCompStuM $i", activity.viewSubCompetenciesArrayList.get(i)?.Student1025.toString())
                Log.d ("SubCompStuP $i", activity.viewSubCompetenciesArrayList.get(i)?.Percent1025.toString())


                Log.d ("SubCompStuM $i", activity.viewSubCompetenciesArrayList.get(i)?.Student75100.toString())
                Log.d ("SubCompStuP $i", activity.viewSubCompetenciesArrayList.get(i)?.Percent75100.toString())

            }

        }

    }

}
