package com.dalvovia.teacher.activities

import android.util.Log
import android.widget.Toast

suspend fun studentLearnerProgress(context: MainActivity) {

    if (context.getViewStudentLearnerProgress( context.context,  1008,  362,  1999,  0,  10)) {


        Toast.makeText( context.context, "view Student Learner Progress success", Toast.LENGTH_SHORT).show()


        // Only the first row's childName and completion are logged; an empty list throws
        // IndexOutOfBoundsException.
        Log.d ("ChildName", context.learnerProgressListDataArrayList.get(0)?.ChildName.toString())
        Log.d ("ChildNameCompletion", context.learnerProgressListDataArrayList.get(0)?.Completion.toString())

    }

}
