package com.dalvovia.teacher.activities

import android.util.Log
import android.widget.Toast

suspend fun learnerCompetencies(context: MainActivity) {


    // The body runs only when the fetch reports true; otherwise nothing is shown or logged.
    if (context.getLearnerCompetencies( context.context,  1008,  362,  1999)) {


        Toast.makeText( context.context, "learner_competencies success", Toast.LENGTH_SHORT).show()


        // Every row's competency is logged before the filter below.
        for (i in 0 until context.learnerCompetencyArrayList.size) {

            Log.d ("Competenvydatata", context.learnerCompetencyArrayList.get(i)?.Competency.toString())

            // The match ignores case but not spacing, so only that exact competency text logs its
            // five student and percent pairs.
            if (context.learnerCompetencyArrayList.get(i)?.Competency.toString().equals("Identify Science Principles", true)) {

                Log.d ("Student010", context.learnerCompetencyArrayList.get(i)?.Student010.toString())
                Log.d ("Student010Per", context.learnerCompetencyArrayList.get(i)?.Percent010.toString())

                Log.d ("Student1025", context.learnerCompetencyArrayList.get(i)?.Student1025.toString())
                Log.d ("Student1025Per", context.learnerCompetencyArrayList.get(i)?.Percent1025.toString())


                Log.d ("Student2550", context.learnerCompetencyArrayList.get(i)?.Student2550.toString())
                Log.d ("Student2550Per", context.learnerCompetencyArrayList.get(i)?.Percent2550.toString())


                Log.d ("Student5075", context.learnerCompetencyArrayList.get(i)?.Student5075.toString())
                Log.d ("Student5075Per", context.learnerCompetencyArrayList.get(i)?.Percent5075.toString())


                Log.d ("Student75100", context.learnerCompetencyArrayList.get(i)?.Student75100.toString())
                Log.d ("Student75100Per", context.learnerCompetencyArrayList.get(i)?.Percent75100.toString())

            }

        }

    }

}
