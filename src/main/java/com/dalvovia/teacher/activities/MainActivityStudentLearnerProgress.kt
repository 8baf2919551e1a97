/*
 * Requests student learner progress with the same fixed arguments as studentLearnerLevels. On
 * success it shows a toast with the same text, then logs the first entry's child name and
 * completion.
 */
package com.dalvovia.teacher.activities

import android.util.Log
import android.widget.Toast

suspend fun studentLearnerProgress(activity: MainActivity) {

    if (activity.getViewStudentLearnerProgress( activity.context,  1008,  362,  1999,  0,  10)) {


        Toast.makeText( activity.context, "view Student Learner Progress success", Toast.LENGTH_SHORT).show()


        Log.d ("ChildName", activity.learnerProgressListDataArrayList.get(0)?.ChildName.toString())
        Log.d ("ChildNameCompletion", activity.learnerProgressListDataArrayList.get(0)?.Completion.toString())

    }

}
