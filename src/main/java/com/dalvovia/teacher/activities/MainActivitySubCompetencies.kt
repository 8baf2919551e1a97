package com.dalvovia.teacher.activities

import android.util.Log
import android.widget.Toast

suspend   fun subCompetencies(context: MainActivity) {

    if (context.getViewSubCompetencies( context.context,  1008,  362,  1999, 75,  1)) {


        Toast.makeText( context.context, "View SubCompetencies success", Toast.LENGTH_SHORT).show()



        for (i in 0 until context.viewSubCompetenciesArrayList.size) {

            // The comparison text ends with a space and only case is ignored, so a subCompetency
            // matches only if it has that trailing space.
            if (context.viewSubCompetenciesArrayList.get(i).subCompetency.toString().equals("To give examples that illustrate a science principle ", true)) {

                // The index in each tag keeps the log lines of different matching rows apart.
                Log.d ("SubCompStuM $i", context.viewSubCompetenciesArrayList.get(i).subCompetency.toString())
                Log.d ("SubCompStuP $i", context.viewSubCompetenciesArrayList.get(i).percent010.toString())

                Log.d ("SubCompStuM $i", context.viewSubCompetenciesArrayList.get(i).student1025.toString())
                Log.d ("SubCompStuP $i", context.viewSubCompetenciesArrayList.get(i).percent1025.toString())


                Log.d ("SubCompStuM $i", context.viewSubCompetenciesArrayList.get(i).student75100.toString())
                Log.d ("SubCompStuP $i", context.viewSubCompetenciesArrayList.get(i).percent75100.toString())

            }

        }

    }

}
