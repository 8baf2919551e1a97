/*
 * Requests learn-journey progress with fixed arguments. On success it shows a toast and logs the
 * first entry's counts and percentages for the 010, 1025 and 75100 bands.
 */
package com.dalvovia.teacher.activities

import android.util.Log
import android.widget.Toast

suspend fun learnerJourneyProgress(activity: MainActivity) {

    if (activity.getViewLearnJourneyProgress( activity.context,  1008,  362,  1999)) {


        Toast.makeText( activity.context, "view Learn journey Progress success", Toast.LENGTH_SHORT).show()

        // Expects at least one entry after success: an empty list makes get(0) throw, while a null
        // entry logs "null".
        Log.d ("checkDATATA", activity.viewLearnJourneyProgressArrayList.get(0)?.Percent010.toString())

        Log.d ("checkDATATA", activity.viewLearnJourneyProgressArrayList.get(0)?.Student010.toString())
        Log.d ("checkDATATA", activity.viewLearnJourneyProgressArrayList.get(0)?.Student1025.toString())
        Log.d ("checkDATATA", activity.viewLearnJourneyProgressArrayList.get(0)?.Percent1025.toString())

        Log.d ("checkDATATA", activity.viewLearnJourneyProgressArrayList.get(0)?.Student75100.toString())
        Log.d ("checkDATATA", activity.viewLearnJourneyProgressArrayList.get(0)?.Percent75100.toString())

    }

}
