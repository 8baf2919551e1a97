package com.dalvovia.teacher.activities

import android.util.Log
import android.widget.Toast

suspend fun learnerLevels(context: MainActivity)  {

    if (context.getLearnerLevels( context.context,  1008,  362,  1999)) {


        Toast.makeText( context.context, "Learner Levels success", Toast.LENGTH_SHORT).show()

        // Reads the first row only; an empty list throws IndexOutOfBoundsException.
        Log.d ("DATATA", context.learnerLevelsArrayList.get(0)?.BeginnerPercentage.toString())

    }
}
