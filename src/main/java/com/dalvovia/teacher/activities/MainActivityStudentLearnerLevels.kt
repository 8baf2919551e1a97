/*
 * Requests student learner levels with fixed arguments ending in 0 and 10. On success it shows a
 * toast and logs the first entry's child name and completion.
 */
package com.dalvovia.teacher.activities

import android.util.Log
import android.widget.Toast

suspend fun studentLearnerLevels(activity: MainActivity) {

    if (activity.getViewStudentsLearnerLevels( activity.context,  1008,  362,  1999,  0,  10)) {


        Toast.makeText( activity.context, "view Student Learner Progress success", Toast.LENGTH_SHORT).show()



        Log.d ("ChildNameData", activity.learnerLevelsListDataArrayList.get(0)?.ChildName.toString())
        Log.d ("ChildNameDataCompletion", activity.learnerLevelsListDataArrayList.get(0)?.Completion.toString())

    }
}
