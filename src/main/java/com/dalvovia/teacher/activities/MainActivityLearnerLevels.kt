/*
 * Requests learner levels with fixed arguments and, on success, shows a toast and logs the first
 * entry's beginner percentage.
 */
package com.dalvovia.teacher.activities

import android.util.Log
import android.widget.Toast

suspend fun learnerLevels(activity: MainActivity)  {

    if (activity.getLearnerLevels( activity.context,  1008,  362,  1999)) {


        Toast.makeText( activity.context, "Learner Levels success", Toast.LENGTH_SHORT).show()

        Log.d ("DATATA", activity.learnerLevelsArrayList.get(0)?.BeginnerPercentage.toString())

    }
}
