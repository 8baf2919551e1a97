package com.dalvovia.teacher.activities

import android.util.Log
import android.widget.Toast

suspend fun studentLearnerLevels(context: MainActivity) {

    // Nothing happens unless the fetch returns true.
    if (context.getViewStudentsLearnerLevels( context.context,  1008,  362,  1999,  0,  10)) {


        Toast.makeText( context.context, "view Student Learner Progress success", Toast.LENGTH_SHORT).show()



        // Reads only the first row; an empty list throws IndexOutOfBoundsException.
        Log.d ("ChildNameData", context.learnerLevelsListDataDataArrayList.get(0)?.ChildName.toString())
        Log.d ("ChildNameDataCompletion", context.learnerLevelsListDataDataArrayList.get(0)?.Completion.toString())

    }
}
